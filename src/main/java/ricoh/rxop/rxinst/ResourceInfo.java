/*
 * Immutable menu id, point and manifest that only report themselves to the debug log, all on one
 * line.
 */
package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;

/**
 * A menu resource of an application's configuration.
 */
final class ResourceInfo implements ResponseInfo {
	private final String id, point, manifest;

	ResourceInfo(String id, String point, String manifest) {
		this.id = id;
		this.point = point;
		this.manifest = manifest;
	}

	public void debug(Logger log) {
		log.debug("menu: " + id + " point: " + point + " manifest: " + manifest);
	}
}
