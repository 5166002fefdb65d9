/*
 * Reads an application configuration XML stream into string fields, lists and a derived
 * application type, then serves them through getters that turn null into an empty string or a
 * fresh empty list. The constructor strips a leading byte order mark unless the static bypass flag
 * is set, parses the text into a kXML document and hands it to parse. parse finds each section
 * with an XPath expression taken from the ENC table and passes the node to that section's read
 * method, in a fixed order, with resolveAppType last so it can override the type. With bypass set,
 * only the header and details sections are read.
 */
package ricoh.rxop.rxinst;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

import ricoh.rxop.rxxml.xml.xpath.NodeList;
import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

/**
 * Parses an application configuration XML document.
 */
final class AppConfig implements ResponseInfo {

	/**
	 * Set from the constructor argument; the XML never supplies it.
	 */
	private String name        = null;
    private String vendor      = null;
    private String version     = null;    
    private String appId       = null;
    private String category    = null;
    private String description = null;
    private String manufacturer= null;
    private String supportUrl  = null;
    private String license     = null;
    private String sdkVersion  = null;
    private String mode        = null;
    
    private String entryPoint  = null;
    /**
     * Holds ParamInfo entries from both the plain and the flagged parameter lists; stays null when
     * no parameter entry was read, and resolveAppType uses that.
     */
    private ArrayList parameters = null;       
    /**
     * ResourceInfo entries from the menu section; created on the first entry, so no entries leaves
     * it null.
     */
    private ArrayList menus      = null;
    /**
     * KeyValueInfo entries; a non-null list makes resolveAppType replace whatever type readAppType
     * chose.
     */
    private ArrayList resources  = null;
    
    private String mainClass   = null;

    /**
     * Set by readAppType and possibly replaced by resolveAppType; stays null when neither sets it,
     * as happens under bypass.
     */
    private RicohJavaDeviceAppType appType = null;    
    private String url       = null;
    /**
     * Starts at the same ENC entry that readLaunchMode falls back to, so a missing launch section
     * and an empty value give the same result.
     */
    private String launchMode = ENC[29];
    /**
     * Same pairing as launchMode: the initial value equals the fallback used in readLaunchMode.
     */
    private String secondaryMode = ENC[28];
    private String extra     = null;
    /**
     * Turns true only when the flagged parameter list in readParameters has at least one match.
     */
    private boolean hasSubItems = false;
    /**
     * Remains NOT_SET unless the launch section's kind value equals one of two ENC entries.
     */
    private AppKind kind     = AppKind.NOT_SET;
    /**
     * ItemInfo entries from readResources, possibly with repeated ids; dedupeItems gives a copy
     * with one item per id.
     */
    private ArrayList items  = null;
    
	/**
	 * Created in parse and shared by every read method, so those methods can only run after parse
	 * has assigned it.
	 */
	private XPath xpath      = null;

	// ---- Encoded strings ----
	private static String cipherKey;
    /**
     * cipherKey and cipherPrefix are assigned in the static block after ENC; lookupKey compares
     * and builds keys with them.
     */
    private static String cipherPrefix;

	/**
	 * Indexed lookup strings used as XPath expressions, default values, comparison constants and
	 * log labels, each built at class load by xor then dec. Static initialisers run in textual
	 * order, so the array is complete before the static block and before any instance reads it in
	 * a field initialiser.
	 */
	private static final String[] ENC = new String[] {
		dec(xor("")), // [0]
		dec(xor("")),
		dec(xor("")), // [2]		
		dec(xor("")),
		dec(xor("")), // [4]		
		dec(xor("")),
		dec(xor("")), // [6]
		dec(xor("")), // [7]
		dec(xor("")), // [8]
		dec(xor("")),
		dec(xor("")), // [10]
		dec(xor("")),
		dec(xor("")), // [12]
		dec(xor("")),
		dec(xor("")), // [14]
		dec(xor("")),
		dec(xor("")), // [16]
		dec(xor("")),
		dec(xor("")), // [18]
		dec(xor("")),
		dec(xor("")), // [20]
		dec(xor("")),
		dec(xor("")), // [22]
		dec(xor("")),
		dec(xor("")), // [24]
		dec(xor("")),
		dec(xor("")), // [26]
		dec(xor("")),
		dec(xor("")), // [28]
		dec(xor("")),
		dec(xor("")), // [30]
		dec(xor("")),
		dec(xor("")), // [32]
		dec(xor("")),
		dec(xor("")), // [34]
		dec(xor("")),
		dec(xor("")), // [36]
		dec(xor("")),
		dec(xor("")), // [38]
		dec(xor("")),
		dec(xor("")), // [40]
		dec(xor("")),
		dec(xor("")), // [42]
		dec(xor("")),
		dec(xor("")), // [44]
		dec(xor("")),
		dec(xor("")), // [46]
		dec(xor("")),
		dec(xor("")), // [48]
		dec(xor("")),
		dec(xor("")), // [50]
		dec(xor("")),
		dec(xor("")), // [52]
		dec(xor("")),
		dec(xor("")), // [54]
		dec(xor("")),
		dec(xor("")), // [56]
		dec(xor("")),
		dec(xor("")), // [58]
		dec(xor("")),
		dec(xor("")), // [60]
		dec(xor("")),
		dec(xor("")), // [62]
		dec(xor("")),
		dec(xor("")), // [64]
		dec(xor("")),
		dec(xor("")), // [66]
		dec(xor("")),
		dec(xor("")), // [68]
		dec(xor("")),
		dec(xor("")), // [70]
		dec(xor("")),
	};

    static {
        // Built the same way as the ENC entries; lookupKey needs both.
        cipherKey    = dec(xor(""));
        cipherPrefix = dec(xor(""));
    }

    /**
     * Parses the configuration read from the given stream.
     *
     */
    AppConfig( String appName, InputStream in )
        throws ConfigException {

        // The name comes from the caller, not from the document.
        this.name    =  appName;
        KXmlParser parser = new KXmlParser();  
        Document doc = new Document();
        
        try {
        	
        	// Skip byte order mark (BOM) 
        	BomAwareInputStream bin = new BomAwareInputStream(in);
        	// The mark is skipped only when the bypass flag is clear and the wrapper reports one;
        	// otherwise reading starts at the stream's current position.
        	if (!RicohJavaDevice.bypass && bin.hasBOM()) {
        	    bin.skipBOM();
            }
        	
            // InputStreamReader without a charset argument decodes with the platform default
            // encoding.
            parser.setInput(new InputStreamReader(bin));                                         
            doc.parse(parser);                                                                               
            // All field values are filled by this call; if it throws, no object is returned.
            parse(doc);             
        }    
        catch (XmlPullParserException x) {
            // Parser and I/O failures become a ConfigException holding the ENC prefix plus the
            // cause's message; the cause object itself is not passed on.
            throw new ConfigException(ENC[7] + x.getMessage());
        }
        catch (IOException x) {
            throw new ConfigException(ENC[7] + x.getMessage());
        }        
    }

    /**
     * Reads all sections from the parsed XML document.
     *
     * @param doc : XML Document.
     * @exception ConfigException : Illegal or non-compliant XML
     */
    private void parse(Document doc) 
        throws ConfigException {

        Node nodeTmp  = null;

        try {
            // ----- Construct XPATH instance ----
            xpath = XPathFactory.newInstance().newXPath();
            // ---------- Readout the child node ------------

            nodeTmp = (Node)xpath.evaluate(ENC[3], doc, 4);
            // Header and details are read in both modes; the header node is looked up again below
            // for the appId fallback.
            readHeader(nodeTmp);

            nodeTmp = (Node)xpath.evaluate(ENC[8], doc, 4);
            readDetails(nodeTmp);            
        
            // Every section after header and details is read only when the bypass flag is clear.
            if (!RicohJavaDevice.bypass) {
	            // An empty id from the details section is replaced by the value of the same
	            // expression read from the header node; a null id does not match and is kept.
	            if ("".equals(appId))
	            {
	            	nodeTmp = (Node)xpath.evaluate(ENC[3], doc, 4);
	            	appId = xpath.evaluate(ENC[4], nodeTmp);
	            }
	            
	            // Key
	            nodeTmp = (Node)xpath.evaluate(ENC[0], doc, 4);
	            // A missing key section leaves mode null, which isFlagged reports as false.
	            readKey(nodeTmp);
	            		            
	            // Parameters
	            nodeTmp = (Node)xpath.evaluate(ENC[5], doc, 4);
	            readParameters(nodeTmp);
	            		
	            // Type
	            nodeTmp = (Node)xpath.evaluate(ENC[6], doc, 4);
	            // Must run before resolveAppType, which may overwrite the type chosen here.
	            readAppType(nodeTmp);

	            // Launch mode
	            nodeTmp = (Node)xpath.evaluate(ENC[2], doc, 4);
	            readLaunchMode(nodeTmp);
	            
	            // Resources
	            nodeTmp = (Node)xpath.evaluate(ENC[1], doc, 4);
	            // Fills items only; it does not touch the resources list that resolveAppType
	            // checks.
	            readResources(nodeTmp);
	        			            
	            // Deduce type from the parameter and resource sections
	            resolveAppType();        	
            } 
        }
        catch (XPathExpressionException x) {
            // XPath failures from any read method surface here with the same message prefix the
            // constructor uses.
            throw new ConfigException(ENC[7] + x.getMessage());
        }
    }
    
    /**
     * Reads vendor and version relative to the header node.
     */
    private void readHeader(Node node) 
            throws XPathExpressionException { 
        
    	   vendor = xpath.evaluate(ENC[18], node);
           version = xpath.evaluate(ENC[17], node);
    }

    private void readDetails(Node node) 
        throws XPathExpressionException { 
        
    	// May be replaced later in parse when it comes back empty.
    	appId = xpath.evaluate(ENC[4], node);
    	
    	category = xpath.evaluate(ENC[62], node);
  		description = xpath.evaluate(ENC[60], node);
  		manufacturer = xpath.evaluate(ENC[57], node);
  		supportUrl = xpath.evaluate(ENC[61], node);
  		license = xpath.evaluate(ENC[59], node);
  		sdkVersion = xpath.evaluate(ENC[58], node);
    }
           
    private void readKey(Node node) 
        throws XPathExpressionException {

        if (node != null) {
        	// Only this value feeds isFlagged.
        	mode = xpath.evaluate(ENC[63], node);
        }
    }
        
    /**
     * Walks four node lists under the parameters node: plain parameters, menus, resources and
     * flagged parameters. Each list field is created on its first entry, so an empty match leaves
     * the field null and its getter returns a new empty list.
     */
    private void readParameters(Node node) 
    	throws XPathExpressionException {

    	// Service entry-point
    	Node appNode = (Node)xpath.evaluate(ENC[22], node, 
    			4);
  		
    	// Read relative to the nested service node, not the parameters node itself.
    	entryPoint = xpath.evaluate(ENC[17], appNode);
    	
    	// Readout parameter section
    	NodeList nodes = (NodeList)xpath.evaluate(ENC[20], node, 
    			3);     
    	for (int i = 0; i < nodes.getLength(); i++) {
    		Node param = (Node)nodes.item(i);
    		    		
    		String name = xpath.evaluate(ENC[15], param);
    		String desc = xpath.evaluate(ENC[27], param);
    		String deft = xpath.evaluate(ENC[17], param);
    		// ParamInfo takes the default value before the description, the reverse of the order
    		// they are read.
    		ParamInfo pi = new ParamInfo(name, deft, desc);
    		if (parameters == null) { 
    			parameters = new ArrayList();
    		}
    		parameters.add(pi);
        }
    	
    	// Readout menu section
    	nodes = (NodeList)xpath.evaluate(ENC[21], node, 
    			3);     
    	for (int i = 0; i < nodes.getLength(); i++) {
    		Node p = (Node)nodes.item(i);
    		    		
    		String apid = xpath.evaluate(ENC[26], p);
    		String pnt = xpath.evaluate(ENC[25], p);
    		String mfst = xpath.evaluate(ENC[24], p);
    		// The three values are passed to ResourceInfo in the order they are read.
    		ResourceInfo mi = new ResourceInfo(apid, pnt, mfst);
    		if (menus == null) { 
    			menus = new ArrayList();
    		}
    		menus.add(mi);
        }    	
    		
    	// Readout resource section
    	nodes = (NodeList)xpath.evaluate(ENC[19], node, 
    			3);     
    	for (int i = 0; i < nodes.getLength(); i++) {
    		Node p = (Node)nodes.item(i);
    		    		
    		String name = xpath.evaluate(ENC[15], p);
    		String url = xpath.evaluate(ENC[17], p);
    		// Each resource becomes a name and url pair.
    		KeyValueInfo ri = new KeyValueInfo(name, url);
    		if (resources == null) { 
    			resources = new ArrayList();
    		}
    		resources.add(ri);
        }
    
    	// Readout flagged parameters; their presence marks sub items
    	nodes = (NodeList)xpath.evaluate(ENC[23], node, 
    			3);     
    	// One flagged match is enough to set hasSubItems, independent of the plain list.
    	if (nodes.getLength() > 0) {
    		hasSubItems = true;
    	}
    	
    	for (int i = 0; i < nodes.getLength(); i++) {
    		Node p = (Node)nodes.item(i);
    		    		
    		String name = xpath.evaluate(ENC[15], p);
    		String desc = xpath.evaluate(ENC[27], p);
    		String deft = xpath.evaluate(ENC[17], p);
    		// The extra true argument marks these entries; they are appended after the plain ones
    		// in the same list, so plain come first and flagged second.
    		ParamInfo pi = new ParamInfo(name, deft, desc, true);
    		if (parameters == null) { 
    			parameters = new ArrayList();
    		}
    		parameters.add(pi);
        }
    }
                   
    /**
     * Does nothing when the type section is absent, leaving mainClass and url null and appType
     * unchanged.
     */
    private void readAppType(Node node)
            throws XPathExpressionException {

        String strTmp = null;

        if (node != null) {
            // main class
            strTmp = xpath.evaluate(ENC[70], node);
            mainClass = strTmp;
            
            // type
            strTmp = xpath.evaluate(ENC[26], node);                
            // Under bypass the raw value goes straight to fromName, even when empty; otherwise an
            // empty or null value selects XLET.
            if (RicohJavaDevice.bypass) {
            	appType = RicohJavaDeviceAppType.fromName(strTmp);
            } else {
	            if (strTmp == null || 
	                "".equals(strTmp)) {
	                // If not specified, it defaults to XLET
	                appType = RicohJavaDeviceAppType.XLET;
	            }
	            else {
	                appType = RicohJavaDeviceAppType.fromName(strTmp);
	            }
            }
            
            // url
            strTmp = xpath.evaluate(ENC[69], node);
            url = strTmp;
            // Under bypass the document's url is always replaced by the default; otherwise only a
            // missing or empty one is.
            if (RicohJavaDevice.bypass
            	|| (url == null || "".equals(url))) 
            {
                url = ENC[71];
            }
        }
    }
    
    private void readLaunchMode(Node node)
            throws XPathExpressionException {

        String strTmp = null;

        // Without a launch section the defaults from the field initialisers stay in place.
        if (node != null) {
    		strTmp = xpath.evaluate(ENC[65], node);    		
            launchMode = strTmp;
    		if (RicohJavaDevice.bypass
    			|| (launchMode == null || "".equals(launchMode)))
    		{
                // This fallback equals the field's initial value.
                launchMode = ENC[29];
            }
            
            // Readout
            secondaryMode = xpath.evaluate(ENC[66], node);           	     
            if (RicohJavaDevice.bypass 
            	|| (secondaryMode == null || "".equals(secondaryMode)))
            {
            	secondaryMode = ENC[28];
            }

            // extra is stored as read, with no default; getExtra maps null to an empty string.
            extra = xpath.evaluate(ENC[64], node);
            strTmp = xpath.evaluate(ENC[67], node);
            
            // ENC[68] selects SPECIAL and ENC[29], the launch mode default, selects STANDARD; any
            // other value leaves kind at NOT_SET.
            if (ENC[68].equals(strTmp)) {
            	kind = AppKind.SPECIAL;
            }
            else if (ENC[29].equals(strTmp)) {
            	kind = AppKind.STANDARD;
            }                   
        }
    }
     
    /**
     * Builds one ItemInfo per matched item node from seven strings, passed in the order the
     * ItemInfo constructor takes them.
     */
    private void readResources(Node node)
        throws XPathExpressionException {
    	
        NodeList nodeList = null;
        Node nodeTmp  = null;
        String uuid = null;
        String key = null;
        String type  = null;
        String url   = null;
        String value  = null;
        String data  = null;
        String license = null;

		if (RicohJavaDevice.bypass || node != null) {
            // Readout the list of items
			nodeList = (NodeList)xpath.evaluate(ENC[9], node, 
	                3);        
            // items is created on the first match, so zero matches leave it null and getItems
            // returns an empty list.
            for (int i = 0; i < nodeList.getLength(); i++) {
                nodeTmp = (Node)nodeList.item(i);
               
                uuid = xpath.evaluate(ENC[16], nodeTmp);
                type = xpath.evaluate(ENC[12], nodeTmp);
                url = xpath.evaluate(ENC[11], nodeTmp);
                license = xpath.evaluate(ENC[10], nodeTmp);
                key = xpath.evaluate(ENC[15], nodeTmp);
                value = xpath.evaluate(ENC[14], nodeTmp);
                data = xpath.evaluate(ENC[13], nodeTmp);
                ItemInfo item = new ItemInfo(
                		uuid, type, url, license, key, value, data);
                if (items == null) {
                	items = new ArrayList();
                }
                items.add(item);
            }
        }
    }
    
    /**
     * Overrides appType only when at least one resource entry was read: SMART_OPERATION if no
     * parameter entries exist, HYBRID otherwise. Flagged parameters count as parameters. Example:
     * one resource and two flagged parameters gives HYBRID, whatever the type section said.
     */
    private void resolveAppType() {
    	
        // Without resources the type from readAppType stands.
        if (resources == null) {
        	return;
        }
        
        // ---- Deduce the app type from the parameters ---
        if (parameters == null) {
            appType = RicohJavaDeviceAppType.SMART_OPERATION;
        }
        else { // parameters != null
            appType = RicohJavaDeviceAppType.HYBRID;
        }                     
    }
    
    // Getters
    String getName() { 
        // The string getters map a null field to an empty string, so callers never receive null
        // from them.
        return (name == null) ? "" : name; 
    }

    String getVendor() { 
        return (vendor == null) ? "" : vendor; 
    }

    String getVersion() { 
        return (version == null) ? "" : version; 
    }
    
    String getSdkVersion() { 
        return (sdkVersion == null) ? "" : sdkVersion; 
    }    

    String getMainClass() {
        return (mainClass == null) ? "" : mainClass; 
    }
    
    RicohJavaDeviceAppType getAppType() { 
        // Unlike the string getters, this can return null.
        return appType; 
    }

    String getUrl() { 
        return (url == null) ? "" : url; 
    }

    String getEntryPoint() { 
        return (entryPoint == null) ? "" : entryPoint; 
    }    
    
    String getSecondaryMode() { 
        return (secondaryMode == null) ? "" : secondaryMode; 
    }
    
    String getLaunchMode() { 
        return (launchMode == null) ? "" : launchMode; 
    }
    
    String getAppId() { 
        return (appId == null) ? "" : appId; 
    }
    
    String getCategory() { 
        return (category == null) ? "" : category;
    }
    
    String getDescription() { 
        return (description == null) ? "" : description; 
    }
    
    String getLicense() { 
        return (license == null) ? "" : license; 
    }
    
    String getSupportUrl() { 
        return (supportUrl == null) ? "" : supportUrl; 
    }    

    String getManufacturer() { 
        return (manufacturer == null) ? "" : manufacturer; 
    }       
    
    String getExtra() { 
        return (extra == null) ? "" : extra; 
    }
    
    boolean isFlagged() {
    	// True only when the key section supplied a mode equal to ENC[30].
    	return (mode == null) ? false : ENC[30].equals(mode); 
    }    
        
    boolean hasSubItems() { 
        return hasSubItems;
    }    
    
    AppKind getKind() { 
        return kind; 
    }    
    
    ArrayList getParameters() { 
    	// Returns the field itself when set, so caller changes reach this object; the empty
    	// fallback is a new list on each call.
    	return (parameters == null) ? new ArrayList(0) : parameters;
    } 
    
    ArrayList getMenus() { 
    	return (menus == null) ? new ArrayList(0) : menus;
    } 
    
    ArrayList getResources() { 
        return (resources == null) ? new ArrayList(0) : resources; 
    }
    
    ArrayList getItems() { 
    	return items == null ? new ArrayList(0) : items; 
    }
    
    /**
     * Keeps the first item for each id in original order and drops later items with an id already
     * kept. Example: ids A, B, A give A, B. Each item is checked against every kept item, so work
     * grows with the square of the count.
     */
    ArrayList dedupeItems() {
    	
    	if (items == null) {
    		return new ArrayList(0);	
    	}
    	
    	ArrayList items_ = new ArrayList();
    	
    	for (Iterator it = items.iterator(); it.hasNext();) {
    		ItemInfo item = (ItemInfo)it.next();
    		if ( !containsSameId(item, items_) ) {
    			items_.add(item);
    		}
    	}
    	
    	return items_;
    }
    
    /**
     * Linear search that compares ids with equals and stops at the first match.
     */
    private boolean containsSameId(ItemInfo item, ArrayList items) {
    	
    	boolean contains = false;
    	
    	for (Iterator it = items.iterator(); it.hasNext();) {
    		ItemInfo item_ = (ItemInfo)it.next();
    		if ( item_.getId().equals(item.getId()) ) {
    			contains = true;
				break;
    		}
    	}
    	
    	return contains;
    }
    
    /**
     * Writes the parsed configuration to the given logger.
     * @param appLogger
     */
    public void debug(Logger appLogger) {

        // A null logger makes this method do nothing.
        if (appLogger == null) {
        	return;
        }
        
        // Writes ENC labels followed by raw field values, so unset fields print as null, unlike
        // the getters.
        appLogger.debug(ENC[54]);
        appLogger.debug(ENC[38] + name);
        
        appLogger.debug(ENC[48]);
        appLogger.debug(ENC[53] + appId);
        
        appLogger.debug(ENC[43] + category);
        appLogger.debug(ENC[47] + description);
        appLogger.debug(ENC[34] + manufacturer);
        appLogger.debug(ENC[44] + supportUrl);
        appLogger.debug(ENC[42] + license);
        appLogger.debug(ENC[37] + sdkVersion);
        
        appLogger.debug(ENC[50]);
        appLogger.debug(ENC[49] + entryPoint);

        appLogger.debug(ENC[32]);
        appLogger.debug(ENC[33] + mainClass);
        
        appLogger.debug(ENC[52] + appType);
        appLogger.debug(ENC[46] + url);
             
        appLogger.debug(ENC[51]);
        appLogger.debug(ENC[40] + launchMode);
        appLogger.debug(ENC[56] + secondaryMode);
        appLogger.debug(ENC[45] + extra);
        appLogger.debug(ENC[39] + hasSubItems);
        
        appLogger.debug(
        	ENC[36] + kind.toString());
        
        // Parameters
        if (parameters != null) {
        	// A non-null but empty list writes a marker line; a null list writes nothing.
        	if (parameters.size() == 0) {
        		appLogger.debug(ENC[35]);
            }
        	
            for (Iterator iter = parameters.iterator(); iter.hasNext();) {
            	ParamInfo r = (ParamInfo)iter.next();
                r.debug(appLogger);
            }
        }
                
        // Menus
        if (menus != null) {
        	if (menus.size() == 0) {
            	appLogger.debug(ENC[31]);
            }
            
            for (Iterator iter = menus.iterator(); iter.hasNext();) {
            	ResourceInfo r = (ResourceInfo)iter.next();
                r.debug(appLogger);
            }
        }
        
        // Resources
        if (resources != null) {
            if (resources.size() == 0) {
            	appLogger.debug(ENC[41]);
            }
            
            for (Iterator iter = resources.iterator(); iter.hasNext();) {
                KeyValueInfo r = (KeyValueInfo)iter.next();
                r.debug(appLogger);
            }
        }    
        
		// Items are logged last, so this early return skips nothing else.
		if (items == null) 
			return;
		
		if (items.size() == 0) {
        	appLogger.debug(ENC[55]);
        }
		for (Iterator iter = items.iterator(); iter.hasNext();) {
            ItemInfo item = (ItemInfo)iter.next();
            item.debug(appLogger);
        }        
    }    
    
    /**
     * Returns the alias unchanged under bypass. Otherwise only an alias equal to cipherKey
     * resolves, to cipherPrefix followed by what AppEntryList.resolveAlias returns for that
     * prefix; any other alias maps to an empty string. With the flag clear, a null alias throws
     * NullPointerException at equals.
     */
    static String lookupKey(String alias) {

    	String key = alias;
    	
    	if (!RicohJavaDevice.bypass) {
    		
	        if (alias.equals(cipherKey)) {
	            key = new StringBuffer(cipherPrefix)
	            	.append(AppEntryList.resolveAlias(cipherPrefix))
	            	.toString();
	        } else {
	            key = "";
	        }
    	}
        
        return key;
    }
    
    /**
     * A one-character string has that character XORed with a fixed character; empty and longer
     * strings come back unchanged as a char array.
     */
    private static char[] xor(String s) {
    	
        char[] ch = s.toCharArray();
        int l = ch.length;

        if (l < 2) {
        	
        	if (l == 0) {
        		return ch;	
        	}
            
        	ch[0] ^= 'a';
        	return ch;
        }
        
        return ch;
    }
    
    /**
     * XORs each character in place with a key character chosen by its index modulo 5, so index 7
     * uses the key for position 2 and index 10 starts the cycle again.
     */
    private static String dec(char[] ch) {
    	
        char[] cc = ch;
        int l = cc.length;
        int i1 = 0;
        
        // XOR each character with a five-character repeating key
        while (i1 < l) {
       
            char cn = cc[i1];
            
            char xor;
                
            switch (i1 % 5) {
                case 0:  
                    xor = '~'; break;
                case 1:  
                    xor = ')'; break;
                case 2:  
                    xor = '.'; break;
                case 3:  
                    xor = 'K'; break;
                default: 
                	xor = 'a'; break;                     
            }
                
            // Changes the passed array directly; no copy is made.
            cc[i1] = (char)((int)cn ^ xor);
            
            i1++;
        }
	    	    
        // Interning makes equal results share one String instance.
        return new String(cc).intern(); 
    }     
    
}
