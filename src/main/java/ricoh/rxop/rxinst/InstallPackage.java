/*
 * Pairs a zip file with install information text, which stays empty until setInfo sets it, and
 * offers the text checksum from ChecksumUtil.
 */
package ricoh.rxop.rxinst;

import java.io.File;

/**
 * A zip file to post to the device, with its install information.
 */
final class InstallPackage {
	private final File file;
	private String info = "";

	InstallPackage(final File file) {
		this.file = file;
	}

	/** The type of the part it holds is told to the device by its info. */
	InstallPackage(final File file, final RicohJavaDeviceAppType appType) {
		this(file);
	}

	/** Whether it is the primary part is told to the device by its info. */
	InstallPackage(final File file, final boolean primary) {
		this(file);
	}

	void setInfo(final String info) {
		this.info = info;
	}

	String getInfo() {
		return info;
	}

	File getFile() {
		return file;
	}

	/**
	 * A blank text yields an empty checksum.
	 */
	static String checksum(final String text) {
		return ChecksumUtil.compute(text);
	}
}
