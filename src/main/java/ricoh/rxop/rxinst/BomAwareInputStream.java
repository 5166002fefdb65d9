/*
 * Pushback stream that peeks at the first three bytes to test for the UTF-8 byte order mark, then
 * puts them back.
 */
package ricoh.rxop.rxinst;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Input stream that tells whether it starts with a UTF-8 byte order mark and can skip it.
 */
final class BomAwareInputStream extends PushbackInputStream {
	private static final int[] BOM = { 0xEF, 0xBB, 0xBF };

	BomAwareInputStream(final InputStream in) {
		// Pushback room for exactly the three bytes that hasBOM reads.
		super(in, BOM.length);
	}

	boolean hasBOM() throws IOException {
		final byte[] head = new byte[BOM.length];
		int n = 0;
		// Reads until three bytes are in or read answers 0 or -1, so a short stream leaves n below
		// 3 and reports no BOM.
		for (int r; n < head.length && (r = read(head, n, head.length - n)) > 0; n += r) {
		}
		// Unreading restores the peeked bytes, so hasBOM leaves the stream where it was.
		unread(head, 0, n);
		boolean bom = n == head.length;
		for (int i = 0; bom && i < n; i++) {
			bom = (head[i] & 0xFF) == BOM[i];
		}
		return bom;
	}

	void skipBOM() throws IOException {
		// Call only after hasBOM answered true: skip takes the pushed-back bytes first, so this
		// drops exactly the mark.
		skip(BOM.length);
	}
}
