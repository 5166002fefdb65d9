/*
 * Base64-encodes a text's UTF-8 bytes with the standard encoder; "hi" gives "aGk=".
 */
package ricoh.rxop.rxinst;

/**
 * Text encoding: the Base64 form of a text's UTF-8 bytes.
 */
final class CipherHelper {
	private CipherHelper() {
	}

	static String encode(final String text) {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.Charset.forName("UTF-8")));
	}
}
