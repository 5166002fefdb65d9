package ricoh.rxop.rxinst;

import java.io.File;

/**
 * A zip file to post to the device, with its install information.
 */
final class InstallPackage {
	private final File file;
	private final RicohJavaDeviceAppType appType;
	private final boolean primary;
	private String info = "";

	InstallPackage(final File file) {
		this(file, null, false);
	}

	InstallPackage(final File file, final RicohJavaDeviceAppType appType) {
		this(file, appType, false);
	}

	InstallPackage(final File file, final boolean primary) {
		this(file, null, primary);
	}

	private InstallPackage(final File file, final RicohJavaDeviceAppType appType, final boolean primary) {
		this.file = file;
		this.appType = appType;
		this.primary = primary;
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

	static String checksum(final String text) {
		return ChecksumUtil.compute(text);
	}
}
