/*
 * Tests the XPath evaluator on a kXML kdom Document that is parsed afresh from the fixed XML
 * string before each test. The third argument of evaluate picks the result kind: 3 yields a
 * NodeList and 4 a single node, while the two-argument form yields a string value. The tests cover
 * absolute, relative and descendant paths, wildcards, attribute and text() steps, empty or null
 * input that selects nothing, and expressions the parser refuses with XPathExpressionException.
 */
package ricoh.rxop.rxxml.xml.xpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Before;
import org.junit.Test;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;

public class XPathTest {

    /**
     * Two app elements, each with a direct name child; the first also holds info/name, and the
     * second holds a note with mixed text "x", element b with "y", then "z". The counts in the
     * tests follow from this shape.
     */
    private static final String XML = "<list>"
            + "<app id='a1'><name>One</name><info><name>Inner</name></info></app>"
            + "<app id='a2'><name>Two</name><note>x<b>y</b>z</note></app>"
            + "</list>";

    private Document doc;
    private XPath xpath;

    @Before
    public void setUp() throws Exception {
        KXmlParser parser = new KXmlParser();
        parser.setInput(new StringReader(XML));
        doc = new Document();
        doc.parse(parser);
        xpath = XPathFactory.newInstance().newXPath();
    }

    private NodeList list(String expression, Object item) throws XPathExpressionException {
        // The cast holds because kind 3 asks for a node set.
        return (NodeList) xpath.evaluate(expression, item, 3);
    }

    @Test
    public void selectsNodesAndNodeSets() throws Exception {
        // Kind 4 returns the first match in document order, which is the app with id a1.
        Element app = (Element) xpath.evaluate("/list/app", doc, 4);
        assertEquals("a1", app.getAttributeValue(null, "id"));
        // Without a leading slash the path is relative to the document itself, yet it still finds
        // both apps.
        NodeList apps = list("list/app", doc);
        assertEquals(2, apps.getLength());
        assertEquals("a2", ((Element) apps.item(1)).getAttributeValue(null, "id"));
        // The children of each app are name and info for a1, and name and note for a2, giving 4.
        assertEquals(4, list("/list/*/*", doc).getLength());
    }

    @Test
    public void answersStringValuesAndAttributes() throws Exception {
        assertEquals("One", xpath.evaluate("/list/app/name", doc));
        // The string value of an element joins all the text beneath it: "x" + "y" + "z".
        assertEquals("xyz", xpath.evaluate("//note", doc));
        // text() takes only note's direct text nodes ("x" and "z"), and the string of a node set
        // is that of its first node.
        assertEquals("x", xpath.evaluate("//note/text()", doc));
        assertEquals("a1", xpath.evaluate("/list/app/@id", doc));
        // Attribute matches come back in the list as their value strings, so item(1) equals "a2".
        assertEquals("a2", list("//app/@id", doc).item(1));
    }

    @Test
    public void descendsAndWalksRelativePathsFromAnElement() throws Exception {
        assertEquals(3, list("//name", doc).getLength());
        // Only the info under a1 holds a name, so just one match.
        assertEquals(1, list("/list//info//name", doc).getLength());
        Element second = (Element) list("//app", doc).item(1);
        assertEquals("Two", xpath.evaluate("name", second));
        assertEquals("a2", xpath.evaluate("./@id", second));
        // A leading slash restarts at the document root even from the second app, giving "One"
        // rather than "Two".
        assertEquals("One", xpath.evaluate("/list/app/name", second));
        assertEquals(1, list(".//b", second).getLength());
    }

    @Test
    public void selectsNothing() throws Exception {
        // A miss gives null for kind 4, an empty list for kind 3 and "" for a string; an empty
        // expression acts the same, and a null context gives null.
        assertNull(xpath.evaluate("/list/missing", doc, 4));
        assertEquals(0, list("//app/@missing", doc).getLength());
        assertEquals("", xpath.evaluate("missing/name", doc));
        assertEquals(0, list("", doc).getLength());
        assertEquals("", xpath.evaluate("", doc));
        assertNull(xpath.evaluate("//app", null, 4));
    }

    @Test
    public void rejectsWhatItCannotRead() {
        // A function call, a predicate, a trailing slash and space-separated tokens must each
        // throw instead of returning a result.
        for (String expression : new String[] {"count(//app)", "//app[1]", "list/", "a b"}) {
            try {
                xpath.evaluate(expression, doc, 3);
                fail(expression);
            } catch (XPathExpressionException expected) {
                // unreadable
            }
        }
    }
}
