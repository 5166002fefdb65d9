/*
 * Immutable key and value pair that only reports itself to the debug log.
 */
package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;

/**
 * A named resource of an application's configuration.
 */
final class KeyValueInfo implements ResponseInfo {
	private final String key, value;

	KeyValueInfo(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public void debug(Logger log) {
		log.debug("resource: " + key + "=" + value);
	}
}
