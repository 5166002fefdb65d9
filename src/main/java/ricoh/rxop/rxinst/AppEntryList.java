/*
 * Builds an in-memory list of application descriptors from the XML document carried by an HTTP
 * response, then answers key-based lookups on that list. The constructor does all parsing: it
 * locates a root node, walks its child entries and reads a fixed set of per-entry fields through
 * XPath into AppDescriptor objects. The getters, lookups and debug output only read the resulting
 * entries list, which stays null when parsing is skipped. Every XPath expression and log label
 * comes from a static string table that is decoded once when the class loads.
 */
package ricoh.rxop.rxinst;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.NodeList;
import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

/**
 * A list of application entries parsed from a response document.
 */
final class AppEntryList extends HttpResponseCopy {

    /**
     * Holds AppDescriptor objects in document order; null means no document was parsed, and every
     * reader treats that as an empty list.
     */
    ArrayList entries = null;

    AppEntryList(HttpResponseData resp) throws XPathExpressionException {
        super(resp);
        // Parsing continues only when isSuccess() and isEmpty() both return true; in every other
        // case entries stays null.
        if (!resp.isSuccess() || !resp.isEmpty()) return;
        
        Document doc = getDocument();
        if (doc != null) {
            entries = new ArrayList();
            
            XPath xpath = XPathFactory.newInstance().newXPath();
            // The root node is looked up once, and each entry is then searched for relative to it,
            // so all field lookups below stay scoped to a single entry node.
            Node root = (Node)xpath.evaluate(strings[17], doc, 4);
            NodeList list = (NodeList)xpath.evaluate(strings[14], root, 3);
            for(int i = 0; i < list.getLength(); i++) {
                Node node = (Node)list.item(i);
                
                Node tmp = (Node)xpath.evaluate(strings[5], node, 4);
                // The same expression, strings[2], extracts the text value from each located field
                // node; key and type are not defaulted and may stay null.
                String key = xpath.evaluate(strings[2], tmp);
                tmp = (Node)xpath.evaluate(strings[10], node, 4);
                String type = xpath.evaluate(strings[2], tmp);
                tmp = (Node)xpath.evaluate(strings[6], node, 4);
                String name = xpath.evaluate(strings[2], tmp);
                if(name == null)
                    name = "";
                
                // State and priority stay null unless the field node exists and yields text, which
                // is then converted by the enum-like fromString helpers.
                RicohJavaDeviceAppState state = null;
                tmp = (Node)xpath.evaluate(strings[9], node, 4);
                if(tmp != null) {
                    String str = xpath.evaluate(strings[2], tmp);
                    if(str != null)
                        state = RicohJavaDeviceAppState.fromString(str);
                }
                
                tmp = (Node)xpath.evaluate(strings[8], node, 4);
                String description = xpath.evaluate(strings[2], tmp);
                if(description == null) {
                    description = "";
                }
                
                tmp = (Node)xpath.evaluate(strings[13], node, 4);
                String category = xpath.evaluate(strings[2], tmp);
                if(category == null) {
                    category = "";
                }
                
                RicohJavaDeviceAppPriority priority = null;
                tmp = (Node)xpath.evaluate(strings[7], node, 4);
                if(tmp != null) {
                    String str = xpath.evaluate(strings[2], tmp);
                    if(str != null)
                        priority = RicohJavaDeviceAppPriority.fromString(str);
                }
                
                tmp = (Node)xpath.evaluate(strings[12], node, 4);
                String vendor = xpath.evaluate(strings[2], tmp);
                if(vendor == null) {
                    vendor = "";
                }
                
                tmp = (Node)xpath.evaluate(strings[11], node, 4);
                String version = xpath.evaluate(strings[2], tmp);
                if(version == null) {
                    version = "";
                }
                
                tmp = (Node)xpath.evaluate(strings[16], node, 4);
                String manual = xpath.evaluate(strings[2], tmp);
                if(manual == null) {
                    manual = "";
                }
                
                tmp = (Node)xpath.evaluate(strings[1], node, 4);
                String base = xpath.evaluate(strings[2], tmp);
                if(base == null) {
                    base = "";
                }
                
                tmp = (Node)xpath.evaluate(strings[15], node, 4);
                // Icon, enabled, disabled and enabled_for_user first check whether the node exists
                // and default to "" when it does not; the other string fields default to "" only
                // when the extracted text is null.
                String icon;
                if (tmp != null)
                    icon = xpath.evaluate(strings[2], tmp);
                else
                    icon = "";
                
                if(icon==null) {
                    icon = "";
                }
                
                tmp = (Node)xpath.evaluate(strings[4], node, 4);
                String enabled = "";
                if (tmp != null) {
                    enabled = xpath.evaluate(strings[2], tmp);
                    if (enabled==null) {
                        enabled = "";
                    }
                }
                
                tmp = (Node)xpath.evaluate(strings[3], node, 4);
                String disabled = "";
                if (tmp != null) {
                    disabled = xpath.evaluate(strings[2], tmp);
                    if (disabled==null) {
                        disabled = "";
                    }
                }
                
                tmp = (Node)xpath.evaluate(strings[0], node, 4);
                String enabled_for_user = "";
                if (tmp != null) {
                    enabled_for_user = xpath.evaluate(strings[2], tmp);
                    if (enabled_for_user==null) {
                        enabled_for_user = "";
                    }
                }
               
                // The argument order here must match the AppDescriptor constructor exactly, since
                // many of the parameters are plain Strings and a swap would still compile.
                AppDescriptor app = new AppDescriptor(type, key, description, category, enabled, name, state, priority, vendor, version, manual, base, icon, disabled, enabled_for_user);
                entries.add(app);
            }
        }
    }
    
    /**
     * Returns a new array on every call, so callers may modify it without touching the internal
     * list; when nothing was parsed it returns a zero-length array instead of null.
     */
    AppDescriptor[] getEntries() {
        AppDescriptor result[];
        if(entries == null)
            result = new AppDescriptor[0];
        else {
            result = new AppDescriptor[entries.size()];
            for(int i = 0; i < entries.size(); i++)
                result[i] = (AppDescriptor)entries.get(i);
        }
        
        return result;
    }
    
    /**
     * Linear scan that returns the first entry whose key equals id, so with duplicate keys the
     * earliest entry in document order wins; a null id throws NullPointerException once the list
     * is non-empty.
     */
    AppDescriptor findEntry(String id) {
        AppDescriptor result = null;
        
        if (entries != null) {
            for(Iterator it = entries.iterator(); it.hasNext(); ) {
                AppDescriptor app = (AppDescriptor)it.next();
                
                if (id.equals(app.getKey())) {
                    result = app;
                    break;
                }
            }
        }
        
        return result;        
    }

    /**
     * Same scan as findEntry but reports only presence; it shares the same first-match and null-id
     * behaviour.
     */
    boolean containsEntry(String id) {
        boolean result = false;
        
        if (entries != null) {
            for(Iterator it = entries.iterator(); it.hasNext(); ) {
                AppDescriptor app = (AppDescriptor)it.next();
                
                if (id.equals(app.getKey())) {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }

    /**
     * Delegates to findEntry, so an unknown id yields false rather than an error.
     */
    boolean isEnabledFor(String id) {
        boolean result = false;
        
        AppDescriptor app = findEntry(id);
        if (app != null)
            result = app.isEnabled();
        
        return result;
    }
    
    /**
     * Uses the same lookup as isEnabledFor; a missing entry counts as not visible.
     */
    boolean isVisibleFor(String id) {
        boolean result = false;
        
        AppDescriptor app = findEntry(id);
        if (app != null)
            result = app.isVisible();
        
        return result;
    }
    
    /**
     * Logs the response metadata inherited from HttpResponseCopy and then each entry's own debug
     * output; the URI goes at trace level while the other lines go at debug level.
     */
    public void debug(Logger logger) {
        if (logger == null) return;
        logger.debug(strings[20]);
        logger.trace(strings[19] + getUri());
        logger.debug(strings[18] + getResourceName());
        logger.debug(strings[21] + getHost());
        logger.debug(strings[22] + getStatusCode());
        if (entries != null) {        
            for(Iterator it = entries.iterator(); it.hasNext(); ) {
                AppDescriptor app = (AppDescriptor)it.next();
                app.debug(logger);
            }
        }
    }
 
    /**
     * Returns aliasValue only on an exact, case-sensitive match with aliasName, and "" otherwise;
     * a null argument throws NullPointerException.
     */
    static String resolveAlias(String w) {
        String r = "";
        if(w.equals(aliasName))
           r = aliasValue;
        return r;
    }
    
    private static final String aliasValue;
    private static final String aliasName;
    private static final String[] strings;
    
    // First decoding step: a single-character string has its only character xored.
    private static char[] toXorChars(String src) {
         char[] s = src.toCharArray();
         while (s.length < 2) {
             if (s.length == 0)
                 break;
             s[0] = (char)(s[0] ^ 43);
             break;
         }

         return s;
     }
     
     // Second decoding step: xors every character with a key cycling over five values.
     private static String decodeString(char[] str) {
         // Works in place on the array passed in, so the char[] from toXorChars is overwritten.
         // Example: the character at index 7 uses key 7 % 5 = 2, that is 44.
         char[] s = str;
         int n = s.length;
         // For lengths 0 and 1 the loop is bounded by i < n; for longer inputs the condition is
         // always true and the break on the last index ends it, so both paths visit each index
         // exactly once.
         boolean m =  n <= 1;
         for (int i = 0; m ? i < n :  true; i++) {
             s[i] = (char) (s[i] ^ (i % 5 == 0 ? 85 : (i % 5 == 1 ? 11 : (i % 5 == 2 ? 44 : (i % 5 == 3 ? 53 : 43)))));
             if (!m) {
                 if (i >= n-1) {
                     break;
                 }
             }
         }
         
         // Interning makes the decoded values share the canonical String instances, so equal
         // decoded strings are the same object.
         return new String(s).intern();
     }

    
    static {
         // The static initializer runs before any constructor or static method can use these
         // fields, so the table is always filled before the parsing and lookup code reads it.
         aliasName = decodeString(toXorChars(""));
         aliasValue = decodeString(toXorChars(""));
         
         // The table has 23 slots; indexes 0 to 17 are used as XPath expressions in the
         // constructor and 18 to 22 as log prefixes in debug, so changing any index means updating
         // those call sites.
         strings = new String[23];
         strings[0] = decodeString(toXorChars("")); 
         strings[1] = decodeString(toXorChars("")); 
         strings[2] = decodeString(toXorChars("")); 
         strings[3] = decodeString(toXorChars("")); 
         strings[4] = decodeString(toXorChars("")); 
         strings[5] = decodeString(toXorChars("")); 
         strings[6] = decodeString(toXorChars("")); 
         strings[7] = decodeString(toXorChars("")); 
         strings[8] = decodeString(toXorChars("")); 
         strings[9] = decodeString(toXorChars("")); 
         strings[10] =  decodeString(toXorChars("")); 
         strings[11] =  decodeString(toXorChars("")); 
         strings[12] =  decodeString(toXorChars("")); 
         strings[13] =  decodeString(toXorChars("")); 
         strings[14] =  decodeString(toXorChars("")); 
         strings[15] =  decodeString(toXorChars("")); 
         strings[16] =  decodeString(toXorChars("")); 
         strings[17] =  decodeString(toXorChars("")); 
         strings[18] =  decodeString(toXorChars("")); 
         strings[19] =  decodeString(toXorChars("")); 
         strings[20] =  decodeString(toXorChars("")); 
         strings[21] =  decodeString(toXorChars("")); 
         strings[22] =  decodeString(toXorChars("")); }
}
