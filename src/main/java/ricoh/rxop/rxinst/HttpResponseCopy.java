/*
 * Holds a snapshot of an already parsed HTTP response: status code, request URI, host, resource
 * name and XML document are taken from a response data object, but its body text is not. The empty
 * flag is not copied; it is recomputed by running this class's own XPath expression against the
 * same document. Getters return empty strings in place of null ones, and debug writes the snapshot
 * to a log.
 */
package ricoh.rxop.rxinst;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

class HttpResponseCopy implements ResponseInfo {
  private int statusCode;
  
  private String uri;
  
  private String host;
  
  private String resourceName;
  
  private boolean empty;
  
  private Document document;
  
  private static String expectedKey;
  
  private static String expectedValue;
  
  /**
   * Built when the class loads and before the static block below, since Java runs static
   * initializers in text order; each entry goes through toXorChars and then decodeString.
   */
  private static final String[] encodedStrings = new String[] {decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };
  
  static {
    expectedKey = decodeString(toXorChars(""));
    expectedValue = decodeString(toXorChars(""));
  }
  
  /**
   * Needs a non-null response because its getters are called directly; the Document reference kept
   * here is the same one the source object returns.
   */
  HttpResponseCopy(HttpResponseData response) throws XPathExpressionException {
    this.statusCode = -1;
    this.uri = null;
    this.host = null;
    this.resourceName = null;
    this.empty = true;
    this.document = null;
    this.statusCode = response.getStatusCode();
    this.uri = response.getUri();
    this.host = response.getHost();
    this.resourceName = response.getResourceName();
    this.document = response.getDocument();
    XPathFactory xPathFactory = XPathFactory.newInstance();
    // Any node matched by the XPath lookup clears the empty flag; no match leaves it true.
    Node node = (Node)xPathFactory.newXPath().evaluate(encodedStrings[6], this.document, 4);
    if (node != null)
      this.empty = false; 
  }
  
  String getUri() {
    return (this.uri == null) ? "" : this.uri;
  }
  
  String getHost() {
    return (this.host == null) ? "" : this.host;
  }
  
  String getResourceName() {
    return (this.resourceName == null) ? "" : this.resourceName;
  }
  
  boolean isSuccess() {
    return (this.statusCode == HttpStatus.SC_OK);
  }
  
  boolean isEmpty() {
    return this.empty;
  }
  
  int getStatusCode() {
    return this.statusCode;
  }
  
  Document getDocument() {
    return this.document;
  }
  
  public void debug(Logger logger) {
    if (logger == null)
      return; 
    logger.debug(encodedStrings[2]);
    // The URI is logged at trace level, so it appears only when the logger is enabled for trace;
    // the other lines use debug.
    logger.trace(encodedStrings[0] + this.uri);
    logger.debug(encodedStrings[3] + this.host);
    logger.debug(encodedStrings[5] + this.resourceName);
    logger.debug(encodedStrings[1] + this.statusCode);
    logger.debug(encodedStrings[4] + this.empty);
  }
  
  /**
   * On a matching key, returns the text from AppDescriptorLoader.withToken followed by the stored
   * value; otherwise returns an empty string. A null key throws NullPointerException from equals.
   */
  static String mapKey(String key) {
    return key.equals(expectedKey)
      ? (AppDescriptorLoader.withToken(expectedValue) + expectedValue)
      : "";
  }
  
  // Single-character literals carry an extra XOR on their only character.
  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    int length;
    // The loop body runs once: any length other than one returns the array unchanged, and for
    // length one the while test is false, so control falls through to the XOR.
    do {
      length = chars.length;
      if (length != 1)
        return chars; 
    } while (length == 0);
    chars[0] ^= 0x41;
    return chars;
  }
  
  // Reverses the rolling five-key XOR applied to string literals.
  private static String decodeString(char[] chars) {
    int i = 0;
    while (i < chars.length) {
      int key;
      // Keys cycle by index modulo 5; for example, index 7 gives 7 % 5 = 2 and so key 46.
      switch (i % 5) {
        case 0:
          key = 30;
          break;
        case 1:
          key = 74;
          break;
        case 2:
          key = 46;
          break;
        case 3:
          key = 96;
          break;
        default:
          key = 65;
          break;
      } 
      chars[i] = (char)(chars[i] ^ key);
      i++;
    }
    // Interned so that equal decoded values share one String instance.
    return new String(chars).intern();
  }
}
