/*
 * Wraps the match list that XPath builds, so evaluate can return it for return type 3. It keeps
 * the list by reference and offers only its size and indexed access.
 */
package ricoh.rxop.rxxml.xml.xpath;

import java.util.List;

/** The ordered matches of a node-set evaluation. */
public class NodeList {

    private final List<Object> items;

    NodeList(List<Object> items) {
        this.items = items;
    }

    /** Answers the number of matches. */
    public int getLength() {
        return items.size();
    }

    /** Answers the match at the given index. */
    public Object item(int index) {
        // An index outside 0 to getLength()-1 throws IndexOutOfBoundsException from the list.
        return items.get(index);
    }
}
