/*
 * Turns a finished POST into a response record. Status and URI parts come from the method, the
 * body stream is read into one string, and that string is parsed into a kXML document. An XPath
 * lookup on the document then decides whether the response counts as empty, and parse failures
 * surface as IOException. HttpResponseCopy later reads these fields back through the getters.
 */
package ricoh.rxop.rxinst;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

final class HttpResponseData implements ResponseInfo {
  private int statusCode;
  
  private String uri;
  
  private String host;
  
  private String resourceName;
  
  private boolean empty;
  
  private String body;
  
  private Document document;
  
  private static String expectedKey;
  
  private static String expectedValue;
  
  /**
   * The constructor and debug pick entries by fixed index, so reordering this array changes which
   * expression or message each site gets.
   */
  private static final String[] encodedStrings = new String[] {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(
        toXorChars("")), decodeString(toXorChars("")), decodeString(
        toXorChars("")), decodeString(toXorChars("")), decodeString(
        toXorChars("")), decodeString(
        toXorChars("")) };
  
  static {
    expectedKey = decodeString(toXorChars(""));
    expectedValue = decodeString(toXorChars(""));
  }
  
  HttpResponseData(PostMethod method) throws IOException, XPathExpressionException {
    this.statusCode = -1;
    this.uri = null;
    this.host = null;
    this.resourceName = null;
    this.empty = true;
    this.body = null;
    this.document = null;
    this.statusCode = method.getStatusCode();
    URI requestUri = method.getURI();
    this.uri = requestUri.toString();
    this.host = requestUri.getHost();
    this.resourceName = requestUri.getName();
    InputStream inputStream = method.getResponseBodyAsStream();
    // With no body stream, construction ends here: body and document stay null, empty stays true,
    // and getDocument returns null.
    if (inputStream == null)
      return; 
    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
    String line = null;
    String text = "";
    while ((line = bufferedReader.readLine()) != null)
      text = text + line; 
    // When the check matches, every '&' becomes a space, so bare ampersands never reach the parser
    // as the start of an entity reference.
    if (text.indexOf("") != -1)
      text = text.replace('&', ' '); 
    this.body = text;
    StringReader stringReader = new StringReader(text);
    KXmlParser kXmlParser = new KXmlParser();
    // The document is created before parsing; if parsing throws, the constructor throws too, so no
    // half-built instance is returned.
    this.document = new Document();
    try {
      kXmlParser.setInput(stringReader);
      this.document.parse(kXmlParser);
      XPathFactory xPathFactory = XPathFactory.newInstance();
      Node node = (Node)xPathFactory.newXPath().evaluate(encodedStrings[0], this.document, 4);
      if (node != null)
        this.empty = false; 
    } catch (XmlPullParserException xmlPullParserException) {
      // Wraps the parser failure as an IOException and keeps its message after a prefix, so
      // callers handle read and parse errors as one exception type.
      throw new IOException(encodedStrings[1] + xmlPullParserException.getMessage());
    } 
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
    logger.debug(encodedStrings[7]);
    // The URI goes out at trace level and so shows only when trace is enabled; host, name and
    // status use debug.
    logger.trace(encodedStrings[4] + this.uri);
    logger.debug(encodedStrings[5] + this.host);
    logger.debug(encodedStrings[6] + this.resourceName);
    logger.debug(encodedStrings[3] + this.statusCode);
    // The body line is skipped when no body stream was read.
    if (this.body == null)
      return; 
    logger.debug(encodedStrings[2] + this.body);
  }
  
  static String mapKey(String key) {
    // Returns the stored value only for the matching key and an empty string otherwise; a null key
    // throws NullPointerException.
    return key.equals(expectedKey) ? expectedValue : "";
  }
  
  // Single-character literals carry an extra XOR on their only character.
  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    int length;
    // Runs once: lengths other than one return unchanged, and a single character drops out of the
    // loop to be XORed.
    do {
      length = chars.length;
      if (length != 1)
        return chars; 
    } while (length == 0);
    chars[0] ^= 0xf;
    return chars;
  }
  
  // Reverses the rolling five-key XOR applied to string literals.
  private static String decodeString(char[] chars) {
    int i = 0;
    while (i < chars.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 115;
          break;
        case 1:
          key = 125;
          break;
        case 2:
          key = 2;
          break;
        case 3:
          key = 79;
          break;
        default:
          key = 15;
          break;
      } 
      chars[i] = (char)(chars[i] ^ key);
      i++;
    }
    // Interned so that repeated decoded values share one instance.
    return new String(chars).intern();
  }
}
