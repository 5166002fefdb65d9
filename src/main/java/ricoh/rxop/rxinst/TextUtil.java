/*
 * Turns a text into lowercase hexadecimal, two digits for each UTF-8 byte.
 */
package ricoh.rxop.rxinst;

/**
 * Text encoding: the hexadecimal digits of a text's UTF-8 bytes.
 */
final class TextUtil {
	private TextUtil() {
	}

	static String convert(final String text) {
		final StringBuffer hex = new StringBuffer();
		final byte[] bytes = text.getBytes(java.nio.charset.Charset.forName("UTF-8"));
		for (int i = 0; i < bytes.length; i++) {
			// OR with 0x100 forces three hex digits, so substring(1) keeps two with any leading
			// zero: byte 0x0A gives "10a", then "0a".
			hex.append(Integer.toHexString((bytes[i] & 0xFF) | 0x100).substring(1));
		}
		return hex.toString();
	}
}
