/*
 * Implements a small XPath subset over kdom trees. select checks the whole expression against a
 * regular grammar, splits it on slashes, and walks the steps from the start item. After an empty
 * segment, which comes from //, it widens the context to every descendant element. step picks
 * children, attributes or text for each segment. evaluate turns the match list into a NodeList, a
 * first match, or a first match's string value; for a node that value is all its descendant text,
 * gathered by appendText.
 */
package ricoh.rxop.rxxml.xml.xpath;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Evaluates location paths over kdom: absolute and relative paths, {@code //}, name steps,
 * {@code *}, {@code .}, {@code @name} and {@code text()}. An expression without a step
 * (blank or {@code /}) selects nothing.
 */
public class XPath {

    /**
     * A name starts with a letter or underscore, then takes word characters, dots or hyphens.
     */
    private static final String NAME = "[A-Za-z_][\\w.-]*";
    private static final String STEP = "(\\.|\\*|text\\(\\)|@?" + NAME + "(:" + NAME + ")?)";
    /**
     * Accepts an empty string or a lone slash, or up to two leading slashes followed by steps
     * joined by / or //. So "a///b", a trailing slash, ".." and predicates all fail and raise
     * XPathExpressionException.
     */
    private static final Pattern SYNTAX = Pattern.compile("/?|/{0,2}" + STEP + "(//?" + STEP + ")*");

    XPath() {
    }

    /**
     * Evaluates the expression on a kdom Document or Element (null selects nothing).
     * returnType 3 answers a {@link NodeList}, 4 the first match or null.
     * Matches of {@code @name} and {@code text()} are their string values; other matches are kdom Nodes.
     */
    public Object evaluate(String expression, Object item, int returnType) throws XPathExpressionException {
        List<Object> found = select(expression, item);
        if (returnType == 3) {
            return new NodeList(found);
        }
        if (returnType == 4) {
            return found.isEmpty() ? null : found.get(0);
        }
        // Any other return type is rejected with an unchecked exception, after the expression has
        // already been checked and evaluated.
        throw new IllegalArgumentException("unsupported return type " + returnType);
    }

    /** Answers the string value of the first match (text content of a node), or "" when nothing matches. */
    public String evaluate(String expression, Object item) throws XPathExpressionException {
        List<Object> found = select(expression, item);
        if (found.isEmpty()) {
            return "";
        }
        // A Node match yields all its descendant text joined in document order; an attribute or
        // text() match is already a String.
        if (found.get(0) instanceof Node) {
            StringBuilder text = new StringBuilder();
            appendText((Node) found.get(0), text);
            return text.toString();
        }
        return (String) found.get(0);
    }

    private static List<Object> select(String expression, Object item) throws XPathExpressionException {
        // Outer whitespace is dropped before the grammar check, but inner spaces still fail it. A
        // null expression throws NullPointerException here.
        String expr = expression.trim();
        if (!SYNTAX.matcher(expr).matches()) {
            throw new XPathExpressionException("cannot read XPath expression: " + expression);
        }
        boolean absolute = expr.startsWith("/");
        List<Object> current = new ArrayList<Object>();
        if (item != null) {
            // An absolute path on an Element restarts from the topmost ancestor that getRoot
            // answers. Any other item, such as a Document, is used as is. A null item leaves
            // current empty, so every step selects nothing.
            current.add(absolute && item instanceof Element ? ((Element) item).getRoot() : item);
        }
        // The limit -1 keeps empty segments, which mark //. For "//a/b" the segments are "", "",
        // "a", "b": the first is skipped as the root marker and the second sets descend.
        String[] steps = expr.split("/", -1);
        boolean descend = false;
        // Stays false when no named segment runs, so "" and "/" answer an empty list instead of
        // the start item.
        boolean stepped = false;
        for (int i = absolute ? 1 : 0; i < steps.length; i++) {
            if (steps[i].isEmpty()) {
                descend = true;
                continue;
            }
            List<Object> context = current;
            // After //, the context becomes each current node plus all its descendant elements,
            // without repeats; so "//x" matches x elements at any depth.
            if (descend) {
                context = new ArrayList<Object>();
                for (Object node : current) {
                    collect(node, context);
                }
            }
            current = new ArrayList<Object>();
            for (Object node : context) {
                step(node, steps[i], current);
            }
            // A // widens only the step right after it.
            descend = false;
            stepped = true;
        }
        return stepped ? current : new ArrayList<Object>();
    }

    /** Adds node and its descendant elements, each once. */
    private static void collect(Object node, List<Object> out) {
        // contains compares with equals. It keeps a node from being added twice when current holds
        // both an ancestor and one of its descendants.
        if (out.contains(node)) {
            return;
        }
        out.add(node);
        // A String match (an attribute or text) is added but not walked, and only element children
        // are recursed into.
        if (node instanceof Node) {
            Node parent = (Node) node;
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getType(i) == Node.ELEMENT) {
                    collect(parent.getChild(i), out);
                }
            }
        }
    }

    private static void step(Object node, String step, List<Object> out) {
        // "." keeps the context unchanged, even a String from an earlier @ or text() step.
        if (step.equals(".")) {
            out.add(node);
            return;
        }
        if (step.startsWith("@")) {
            // Only Elements have attributes; any other context yields nothing. Names compare on
            // their local part, and only the first matching attribute is taken.
            if (node instanceof Element) {
                Element element = (Element) node;
                for (int i = 0; i < element.getAttributeCount(); i++) {
                    if (local(element.getAttributeName(i)).equals(local(step.substring(1)))) {
                        out.add(element.getAttributeValue(i));
                        return;
                    }
                }
            }
            return;
        }
        // For a String context, name, "*" and text() steps select nothing.
        if (node instanceof Node) {
            Node parent = (Node) node;
            for (int i = 0; i < parent.getChildCount(); i++) {
                // text() adds each child that isText accepts as a separate string; adjacent pieces
                // are not joined.
                if (step.equals("text()")) {
                    if (parent.isText(i)) {
                        out.add(parent.getText(i));
                    }
                } else if (parent.getType(i) == Node.ELEMENT
                        && (step.equals("*") || local(parent.getElement(i).getName()).equals(local(step)))) {
                    // Names compare on local parts, so both "a:item" and "item" match an element
                    // named "b:item".
                    out.add(parent.getChild(i));
                }
            }
        }
    }

    // Prefixes are ignored: names match on the local part, in the step and in the document alike.
    private static String local(String name) {
        // With no colon, indexOf answers -1 and the whole name is kept. "x:y" gives "y", and only
        // the first colon splits, so "a:b:c" gives "b:c".
        return name.substring(name.indexOf(':') + 1);
    }

    /**
     * Walks children in order, so <a>x<b>y</b>z</a> gives "xyz". Child kinds that are neither text
     * nor elements are skipped.
     */
    private static void appendText(Node node, StringBuilder text) {
        for (int i = 0; i < node.getChildCount(); i++) {
            if (node.isText(i)) {
                text.append(node.getText(i));
            } else if (node.getType(i) == Node.ELEMENT) {
                appendText(node.getElement(i), text);
            }
        }
    }
}
