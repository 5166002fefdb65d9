package ricoh.rxop.rxinst;

import java.io.IOException;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.log4j.Logger;

/**
 * Http response compatible with ResponseInfo
 * that can tell whether the response carries
 * the accepted status.<br>
 *
 */
class AcceptedResponse extends BaseHttpResponse implements ResponseInfo {
	private final int acceptedCode = HttpStatus.SC_ACCEPTED;	
	
	private static final String[] strings = {
		decode(""),
		decode("")
	};
	
	/**
	 * Default constructor.<br>
	 * 
	 * @param hm The HTTP method processed by Apache client component.
	 */
	AcceptedResponse(final HttpMethod hm) throws IOException {
		super(hm);
	}

	/**
	 * Tests if this response is accepted
	 * 
	 * @return True if this response is accepted.
	 */
	boolean isAccepted() {
		return (getStatusCode() == acceptedCode);
	}

	/**
	 * To The ResponseInfo interface.
	 */
	public void debug(final Logger toLog) {
		if (toLog == null) {
			return;
		}
		
		super.debug(toLog);
		
		toLog.debug(strings[0]);
		toLog.debug(strings[1] + isAccepted());

	}

	/**
	 * Decodes the given text with the rotating key.
	 */
	private static String decode(String encoded) {
		char[] charAry = encoded.toCharArray();
		for (int i = 0; i < charAry.length; i++) {
			charAry[i] ^= (i % 5) == 0 ? 84 :
				(i % 5) == 1 ? 29 :
				(i % 5) == 2 ? 91 :
				(i % 5) == 3 ? 44 : 99;
		}
		return new String(charAry).intern();
	}

}
