/*
 * Immutable holder of one configuration item's fields; only the id is read back, and the rest goes
 * to the debug log.
 */
package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;

/**
 * An item of an application's configuration.
 */
final class ItemInfo implements ResponseInfo {
	private final String id, type, url, license, key, value, data;

	ItemInfo(String id, String type, String url, String license, String key, String value, String data) {
		this.id = id;
		this.type = type;
		this.url = url;
		this.license = license;
		this.key = key;
		this.value = value;
		this.data = data;
	}

	String getId() {
		return id;
	}

	public void debug(Logger log) {
		// Two debug lines, the second showing key=value and the data.
		log.debug("item: " + id + " " + type + " " + url + " license: " + license);
		log.debug("item value: " + key + "=" + value + " data: " + data);
	}
}
