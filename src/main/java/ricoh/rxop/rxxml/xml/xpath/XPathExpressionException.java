/*
 * Checked exception that select throws when an expression fails the grammar; the message carries
 * the expression as given.
 */
package ricoh.rxop.rxxml.xml.xpath;

/** Thrown when an XPath expression cannot be read. */
public class XPathExpressionException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Creates the exception with the given message. */
    public XPathExpressionException(String message) {
        super(message);
    }
}
