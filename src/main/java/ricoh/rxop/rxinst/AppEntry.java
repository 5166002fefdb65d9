/*
 * Immutable holder of one application entry from the panel configuration; only its name and type
 * are read back, and the rest serves the debug log.
 */
package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;

/**
 * An application listed in the panel configuration.
 */
final class AppEntry implements ResponseInfo {
	private final String name, mediaType, version, launchUrl, signature, packageName;
	private final RicohJavaDeviceAppType appType;
	private final String iconUrl;

	AppEntry(String name, String mediaType, String version, String launchUrl, String signature,
			String packageName, RicohJavaDeviceAppType appType, String iconUrl) {
		this.name = name;
		this.mediaType = mediaType;
		this.version = version;
		this.launchUrl = launchUrl;
		this.signature = signature;
		this.packageName = packageName;
		this.appType = appType;
		this.iconUrl = iconUrl;
	}

	String getName() {
		return name;
	}

	RicohJavaDeviceAppType getAppType() {
		return appType;
	}

	public void debug(Logger log) {
		// Three debug lines per entry; null fields print as "null".
		log.debug("application: " + name + " " + appType + " " + version);
		log.debug("media: " + mediaType + " package: " + packageName);
		log.debug("launch: " + launchUrl + " signature: " + signature + " icon: " + iconUrl);
	}
}
