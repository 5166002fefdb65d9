/*
 * Holds a file the converter wrote, together with an optional application type and a primary flag.
 * Each public constructor sets one of these and leaves the rest null or false.
 */
package ricoh.rxop.rxinst;

import java.io.File;
import java.io.IOException;

/**
 * A file written by the converter; its text is the install information.
 */
final class ConvertedFile {
	private final File file;
	private final RicohJavaDeviceAppType appType;
	private final boolean primary;

	ConvertedFile(final File file) {
		this(file, null, false);
	}

	ConvertedFile(final File file, final RicohJavaDeviceAppType appType) {
		this(file, appType, false);
	}

	ConvertedFile(final File file, final boolean primary) {
		this(file, null, primary);
	}

	private ConvertedFile(final File file, final RicohJavaDeviceAppType appType, final boolean primary) {
		this.file = file;
		this.appType = appType;
		this.primary = primary;
	}

	String getInfo() throws IOException {
		// Reads the whole file as UTF-8 on every call, so it must come before close deletes the
		// file.
		return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
	}

	RicohJavaDeviceAppType getAppType() {
		return appType;
	}

	boolean isPrimary() {
		return primary;
	}

	/** Deletes the file. */
	void close() {
		// The boolean answer of delete is ignored, so a file that cannot be deleted stays without
		// any sign.
		file.delete();
	}
}
