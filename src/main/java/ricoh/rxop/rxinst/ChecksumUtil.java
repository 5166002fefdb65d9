/*
 * Checksums a text by running CRC32 over its UTF-8 bytes.
 */
package ricoh.rxop.rxinst;

import java.util.zip.CRC32;

/**
 * Checksum of a text: the CRC-32 of its UTF-8 bytes in hexadecimal; a blank text has none.
 */
final class ChecksumUtil {
	private ChecksumUtil() {
	}

	static String compute(final String text) {
		if (text.length() == 0) {
			return "";
		}
		final CRC32 crc = new CRC32();
		crc.update(text.getBytes(java.nio.charset.Charset.forName("UTF-8")));
		// Long.toHexString drops leading zeros and uses lower case, so a CRC of 0x0000ABCD gives
		// "abcd"; a null text throws NullPointerException at length().
		return Long.toHexString(crc.getValue());
	}
}
