/*
 * Creates XPath objects through newInstance and then newXPath. Their non-public constructors make
 * these the only way to get them from outside the package, and neither object holds state.
 */
package ricoh.rxop.rxxml.xml.xpath;

/** Creates {@link XPath} evaluators. */
public class XPathFactory {

    private XPathFactory() {
    }

    /** Answers a new factory. */
    public static XPathFactory newInstance() {
        return new XPathFactory();
    }

    /** Answers a new XPath evaluator. */
    public XPath newXPath() {
        return new XPath();
    }
}
