/*
 * Wraps an application's zip so that its configuration can be read from the first entry whose name
 * ends in .xml.
 */
package ricoh.rxop.rxinst;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An application's zip file; its configuration is its first XML entry.
 */
final class APZipPackage {
	private final File file;

	APZipPackage(final File file) {
		this.file = file;
	}

	File getFile() {
		return file;
	}

	AppConfig readConfig() throws IOException, ConfigException {
		// The zip is closed in finally, which also closes the entry stream, so AppConfig must
		// finish reading it before its constructor returns.
		final ZipFile zip = new ZipFile(file);
		try {
			for (Enumeration e = zip.entries(); e.hasMoreElements();) {
				final ZipEntry entry = (ZipEntry) e.nextElement();
				// The match is case-sensitive and follows the zip's entry order, so an entry named
				// a.XML is passed over.
				if (entry.getName().endsWith(".xml")) {
					return new AppConfig(file.getName(), zip.getInputStream(entry));
				}
			}
			throw new ConfigException("no configuration in " + file);
		} finally {
			zip.close();
		}
	}
}
