package ricoh.rxop.rxinst;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Http response compatible with ResponseInfo, 
 * holding the fields of the description line,
 * the body text and, if the body is an XML document,
 * its parsed form.<br>
 *
 */
final class XmlHttpResponse implements ResponseInfo {
	/**
	 * Subject for which buildKey produces a key.
	 */
	private static String keyPrefix = decryptString(decryptChars(""));
	private static String keySeed = decryptString(decryptChars(""));
	
	/**
	 * Holds HTTP response status.
	 */ 
	private int statusCode = -1;
	
	/**
	 * Holds datail information - the HTTP URI
	 */
	private String uri = null;
	
	/**
	 * Holds detailed information - HTTP host
	 */
	private String host = null;
	
	/**
	 * Holds detailed information - the HTTP URI name
	 */
	private String uriName = null;
	
	/**
	 * First field of the description line.
	 */
	private String kind = null;

	/**
	 * Second field of the description line.
	 */
	private String subject = null;
	
	/**
	 * Third field of the description line.
	 */
	private String detail = null;
	
	/**
	 * Fourth field of the description line.
	 */
	private String extra = null;
	
	/**
	 * Text representation of the raw response body.
	 */
	private String rawBody = null;

	/**
	 * Response body text, if it is not an XML document.
	 */
	private String body = null;
	
	/**
	 * The HTTP response body, if appers to be XML document,
	 * parsed by XML component, otherwise null.
	 */
	private Document xmlDocument = null;
	
	private final static String[] strings = { 
		/*00*/ decryptString(decryptChars("")),
		/*01*/ decryptString(decryptChars("")),
		/*02*/ decryptString(decryptChars("")),
		/*03*/ decryptString(decryptChars("")),
		/*04*/ decryptString(decryptChars("")),
		/*05*/ decryptString(decryptChars("")),
		/*06*/ decryptString(decryptChars("")),
		/*07*/ decryptString(decryptChars("")),
		/*08*/ decryptString(decryptChars("")),
		/*09*/ decryptString(decryptChars("")),
		/*10*/ decryptString(decryptChars("")),
		/*11*/ decryptString(decryptChars("")),
		/*12*/ decryptString(decryptChars("")),
		/*13*/ decryptString(decryptChars(""))
	};

	/**
	 * Default constructor.<br>
	 * 
	 * @param pm The post method processed by Apache client component.
	 */
	XmlHttpResponse(final PostMethod pm) throws IOException {		

		statusCode = pm.getStatusCode();
		
		org.apache.commons.httpclient.URI u = pm.getURI();
		
		uri = u.toString();
		host = u.getHost();
		uriName = u.getName();
		
		InputStream in = pm.getResponseBodyAsStream();
		if (in == null) {			
			throw new IOException(strings[2]);
		}
		BufferedReader reader = 
			new BufferedReader(new InputStreamReader(in));
		
		// Read the description line:
		String line = reader.readLine();
		if (line == null) {			
			throw new IOException(strings[2]);
		}
			
		// Split the description line into its fields
		int equalsAt = line.indexOf('='), semicolonAt = line.indexOf(';');
		
		if (equalsAt != -1) {
			
			if (semicolonAt != -1) {
				kind = line.substring(equalsAt + 1, semicolonAt);

				equalsAt = line.indexOf('=', equalsAt + 1);
				semicolonAt = line.indexOf(';', semicolonAt + 1);

				if (equalsAt != -1 && semicolonAt != -1) {
					subject = line.substring(equalsAt + 1, semicolonAt);					
					
					equalsAt = line.indexOf('=', equalsAt + 1);
					if (equalsAt != -1) {
						semicolonAt =  line.indexOf(';', semicolonAt + 1);
						
						if (semicolonAt == -1) {
							detail = line.substring(equalsAt + 1);
						} else {
							detail = line.substring(equalsAt + 1, semicolonAt);
							
							equalsAt = line.indexOf('=', equalsAt + 1);
							if (equalsAt != -1) {
								extra = line.substring(equalsAt + 1);
							}
						}
						
					}
					
				} else {
					throw new IOException(strings[1] + line);
				}					
				
			} else {
				throw new IOException(strings[1] + line);
			}			
			
		} else {
			throw new IOException(strings[1] + line);
		}
		

		// Combine all subsequent lines of the reply
		// into one body text:
		boolean process = true;
		StringBuffer buf = new StringBuffer();
		line = reader.readLine();
		while (process) {			
			if (line == null) {
				break;
			}
			buf.append(line);
						
			line = reader.readLine();
			process = (line != null);
		}
		
		String text = buf.toString();
		if (text == null) {
			return;
		}
		
		// Parse the text as an XML document if it has
		// the expected prefix, otherwise keep it as body:
		if (text.startsWith("<")) {
			
			StringReader rd = new StringReader(text);
 
			KXmlParser parser = new KXmlParser();
			xmlDocument = new Document();
			
			try {
				parser.setInput(rd);
				xmlDocument.parse(parser);

			} catch (XmlPullParserException e) {
				throw new IOException(strings[3] + e.getMessage());
			}
			
		} else {
			body = text;
		}
		
		rawBody = text;
		
	}	
	
	String getUri() {
		return uri == null ? "" : uri;
	}
	
	String getHost() {
		return host == null ? "" : host;
	}
	
	String getUriName() {
		return uriName == null ? "" : uriName;
	}
	
	/**
	 * Option to test if response is OK.
	 */
	boolean isOk() {
		return (statusCode == HttpStatus.SC_OK);
	}	

	/**
	 * Test known kind:
	 */	
	boolean isKindMatch() {
		return strings[0].equals(kind);
	}		

	/**
	 * Optional to test method status code.
	 */
	int getStatusCode() {
		return statusCode;
	}

	String getKind() {
		return (kind == null ? "" : kind);
	}

	String getSubject() {
		return (subject == null ? "" : subject);
	}

	String getDetail() {
		return (detail == null ? "" : detail);
	}

	String getExtra() {
		return (extra == null ? "" : extra);
	}

	Document getXmlDocument() {
		return xmlDocument;
	}

	String getBody() {
		return body == null ? "" : body;
	}

	/**
	 * Option to dump data to log.
	 */	
	public void debug(final Logger toLog) {
		if (toLog == null) {
			return;
		}
		
		toLog.debug(strings[13]);
		toLog.trace(strings[8] + uri);
		toLog.debug(strings[4] + host);
		toLog.debug(strings[11] + uriName);
		toLog.debug(strings[6] + statusCode);
		toLog.debug(strings[5] + kind);
		toLog.debug(strings[9] + subject);
		toLog.debug(strings[7] + detail);
		if (body != null) {
			toLog.debug(strings[12] + body);
		}
		if (rawBody != null) {
			toLog.debug(strings[10] + rawBody);
		}		
	}
	
	/**
	 * Returns the key for the given subject, or an
	 * empty string if the subject does not match.
	 */
	static String buildKey(final String subject) {
		return !subject.equals(keyPrefix) ? ""
				: keySeed + TextUtil.convert(keySeed);		
	}

	/**
	 * Applies the single-character key to strings
	 * shorter than two characters.
	 */
	private static char[] decryptChars(String encrypted) {
		char[] charAry = encrypted.toCharArray();		
		int n = charAry.length;
		if (n >= 2) {
			return charAry;
		}
		if (n == 0) {
			return charAry;
		}
		charAry[0] ^= 0x2e;
		return charAry;
	}
	
	/**
	 * Decodes the given characters with the rotating key.
	 */
	private static String decryptString(char[] charAry) {
		int i, n =  charAry.length;
		for (i = 0; i < n; i++) {
			charAry[i] ^= (i % 5) == 0 ? 0x78 : 
				(i % 5) == 1 ? 0x53 :
				(i % 5) == 2 ? 0x5B :
				(i % 5) == 3 ? 0x73 : 0x2e;
		}
		return new String(charAry).intern();
	}
	
}
