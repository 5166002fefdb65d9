/*
 * Holds one storage medium as three strings fixed at construction, and writes them to a log
 * through ResponseInfo.debug.
 */
package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;

/**
 * A storage medium of the device: its name, mount point and free space.
 */
final class RicohJavaDeviceMedia implements ResponseInfo {
	private final String name, mount, freeSpace;

	RicohJavaDeviceMedia(String name, String mount, String freeSpace) {
		this.name = name;
		this.mount = mount;
		this.freeSpace = freeSpace;
	}

	String getName() {
		return name;
	}

	String getMount() {
		return mount;
	}

	String getFreeSpace() {
		return freeSpace;
	}

	/** A medium is available when it is mounted. */
	boolean isAvailable() {
		// Only the mount string decides: an empty mount means unavailable. A non-null mount is
		// required, or this throws NullPointerException.
		return mount.length() > 0;
	}

	public void debug(Logger log) {
		log.debug("media: " + name + " mount: " + mount + " free: " + freeSpace);
	}
}
