package ricoh.rxop.rxinst;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxcommon.PanelType;
import ricoh.rxop.rxxml.xml.xpath.NodeList;
import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

/**
 * Contains the application information read from the panel configuration XML.<br>
 */
final class PanelConfig extends BaseConfig {

	private final String panelPath = strings[8];
	private final String defaultValue = strings[6];
	private final String appsPath = strings[1];
	private final String mediaPath = strings[3];

	private String loadState = strings[6];
	private String appName = "";
	private String category = "";
	private String panelId = "";
	private PanelType panelType = PanelType.PANEL_UNKNOWN;
	private ArrayList mediaList = null;

	// Per application fields
	private String version = ""; 				// Version number
	private String iconUrl = "";  				// Icon Url
	private String locale = "";					// Locale
	private String mediaName = ""; // Media name
	private String launchUrl = "";
	private String signature = "";
	private String packageName = "";
	private String startDate = "";
	private String endDate = "";

	private String identifier = "";
	private ArrayList applications = null; // List of applications	(AppEntry)

	private XPath xpath = null;

	/**
	 * XML constructor.
	 * 
	 * @param response
	 *            contains the configuration XML as subject
	 * @throws XPathExpressionException
	 *             if an error occurs with the xpath utility methods
	 * @throws ConfigResponseException
	 *             Thrown whenever the response holds no document.
	 */
	PanelConfig(XmlHttpResponse response) throws XPathExpressionException, ConfigResponseException {
		super(response);

		String subject = response.getSubject();
		if (null == subject) {
			return;
		}

  		if (StringTables.isEmpty(subject)) { 
			
   			Document doc = getDocument();			
			xpath = XPathFactory.newInstance().newXPath();
			if (null == doc) {
				throw new ConfigResponseException(RicohJavaDevice.getMessage(strings[2]), getOrigin(), strings[4]);
			}
			
   			// Retrieve main panel infos if the document retrieved got such infos (4 = node result)
			Node panelNode = (Node) xpath.evaluate(strings[7], doc, 4);
			if (null != panelNode) {
				readPanelInfo(panelNode);
			}
			else {
				loadState = strings[8];
			}
			
			Node versionNode = (Node) xpath.evaluate(strings[5], doc, 4);
			readVersion(versionNode);
			
 			// Panel info found: read the applications section, otherwise the xlet list
 			if (strings[6].equals(loadState)) { 
 				Node applicationNode = (Node) xpath.evaluate(strings[9], doc, 4);
 				readApplications( applicationNode);
 			}
 			else {
				Node applicationNode = (Node) xpath.evaluate(strings[0], doc, 4);
 				readXletApplications(applicationNode);
 			}
		}		
	}

	private void readPanelInfo( Node panelNode) throws XPathExpressionException {
		appName =  xpath.evaluate(strings[48], panelNode);
		category = xpath.evaluate(strings[44], panelNode).toUpperCase();
		panelId = xpath.evaluate(strings[49], panelNode);
 		if (null==panelId) {
 			panelId = "";
 		}
		String pt = xpath.evaluate(strings[45], panelNode);
		if (null!=pt) {
			panelType=PanelType.getPanelType(pt);
		}
		
		// 3 = node set result
		NodeList nodes = (NodeList) xpath.evaluate(strings[50], panelNode, 3);
 		for(int i=0; i <nodes.getLength(); i++) {
 			Node childNode = (Node) nodes.item(i);
 			
 			String mediaName = xpath.evaluate(strings[32], childNode);
 			final String mountName =  xpath.evaluate(strings[47], childNode);
  			String freeSpace = xpath.evaluate(strings[46], childNode);

            RicohJavaDeviceMedia aMedia = new RicohJavaDeviceMedia(mediaName, mountName, freeSpace); 
            if (null==mediaList)
 				mediaList = new ArrayList();
 			mediaList.add(aMedia);
 		}		
	}
	
	private void readVersion( Node versionNode) throws XPathExpressionException {
		version =xpath.evaluate(strings[10], versionNode); 
	}
	
	private void readApplications( Node appsNode) throws XPathExpressionException {
		identifier = xpath.evaluate(strings[35], appsNode);

		mediaName = xpath.evaluate(strings[30], appsNode);
		launchUrl = xpath.evaluate(strings[38], appsNode);
		signature = xpath.evaluate(strings[37], appsNode);
		packageName = xpath.evaluate(strings[41], appsNode);
		iconUrl = xpath.evaluate(strings[40], appsNode);
		if (null==iconUrl)
			iconUrl="";
		
		locale = xpath.evaluate(strings[33], appsNode);
		if (null==locale)
			locale="";

 		
		// Process child nodes (applications)
 		NodeList nodes = (NodeList) xpath.evaluate( strings[3], appsNode, 3);
 		for(int i=0; i <nodes.getLength(); i++) {
 			Node childNode = (Node) nodes.item(i);
 			
 			// Create app entry and read contain
 			String name = xpath.evaluate(strings[32], childNode);
 			String mediaType = xpath.evaluate(strings[29], childNode);
 			String version = xpath.evaluate(strings[10], childNode);
 			String launchUrl = xpath.evaluate(strings[28], childNode);
 			String signature = xpath.evaluate(strings[31], childNode);
 			String packageName       = xpath.evaluate(strings[36], childNode);
 			RicohJavaDeviceAppType appType = RicohJavaDeviceAppType.fromString(xpath.evaluate(strings[34], childNode));
 			String iconUrl        = xpath.evaluate(strings[39], childNode);

      AppEntry entry = new AppEntry(name, mediaType, version, launchUrl, signature, packageName, appType, iconUrl);
 			
 			if (null==applications)
 				applications = new ArrayList();
			applications.add(entry);
 		}		
	}
	
	private void readXletApplications( Node appsNode) throws XPathExpressionException {
 		
		mediaName = xpath.evaluate(strings[30], appsNode);
		launchUrl = xpath.evaluate(strings[38], appsNode);
		signature = xpath.evaluate(strings[37], appsNode);
		packageName = xpath.evaluate(strings[41], appsNode);
		startDate = xpath.evaluate(strings[42], appsNode);
		endDate = xpath.evaluate(strings[43], appsNode);
 		
		// Process child nodes (xlet applications)
 		NodeList nodes = (NodeList) xpath.evaluate( strings[1], appsNode, 3);
 		for(int i=0; i <nodes.getLength(); i++) {
 			Node childNode = (Node) nodes.item(i);
 			
 			// Create app entry and read contain
 			String name = xpath.evaluate(strings[32], childNode);
 			String mediaType = xpath.evaluate(strings[29], childNode);
 			String version = xpath.evaluate(strings[10], childNode);
 			String launchUrl = xpath.evaluate(strings[28], childNode);
 			String signature = xpath.evaluate(strings[31], childNode);
 			String packageName       = xpath.evaluate(strings[36], childNode);
 			final RicohJavaDeviceAppType appType = RicohJavaDeviceAppType.XLET;
 			String iconUrl        = xpath.evaluate(strings[39], childNode);

      AppEntry entry = new AppEntry(name, mediaType, version, launchUrl, signature, packageName, appType, iconUrl);
 			
 			if (null==applications)
 				applications = new ArrayList();
			applications.add(entry);
 		}		
	}
	
	/**
	 * Checks if the specified application name is already installed on the
	 * device.
	 * 
	 * @param appName
	 *            - the application name
	 * @return true if specified name is equal one of the installed applications
	 *         names; false otherwise
	 */
	boolean containsApp(String appName) {
  		if (null!=applications)
 			for (int i=0; i < applications.size(); i++) {
   				AppEntry entry = (AppEntry)applications.get(i) ;
 				if (entry.getName().equals(appName))
					return true;
   			}
  		
		return false;
	}
	
	void addApps(AppEntry[] apps) {
		if (null!=apps)
			for (int i=0; i < apps.length; i++)  {
 				if (null==applications)
 					applications = new ArrayList();
 				applications.add(apps[i]);
 			}
	}
	
	void clearApps() {
		applications = null;
	}
	
	/**
	 * Removes all applications of the given type from the applications list
	 */
	void removeAppsOfType(RicohJavaDeviceAppType type) {
  		if (null==applications)
 				return;

  		int numOfApps = applications.size();
  		int i = 0;
  		while (i < numOfApps) {
   			AppEntry entry = (AppEntry)applications.get(i) ;
 				if (type==entry.getAppType()) {
 					applications.remove(entry); // This changes actual size of the list
 					numOfApps = applications.size();
 				}
 				else {
 					i++;
 				}
   		}
   	}

	/**
	 * returns identifier.
	 * @return identifier
	 */
	String getIdentifier() {
 		return identifier;
 	}

	/**
	 * Searches application list for application with the specified name.
	 * 
	 * @param applicationName
	 *            - name of the application to find
	 * @return if found returns AppEntry object with the application info;
	 *         otherwise returns null
	 */
	AppEntry findApp(String applicationName) {
		AppEntry retVal = null;

		if (null != applications) {
			for (int i = 0; i < applications.size(); i++) {
				AppEntry entry = (AppEntry) applications.get(i);
				if (entry.getName().equals(applicationName)) {
					retVal = entry;
					break;
		}
	}
		}

		return retVal;
	}

	/**
	 * Returns list of applications.
	 * 
	 * @return Application information entries
	 */
	AppEntry[] getApps() {
 		AppEntry[] retVal = new AppEntry[0];
  		if (null==applications)
 				return retVal;
		
		retVal = new AppEntry[applications.size()];
 		for (int i=0; i < applications.size(); i++) {
   			retVal[i] = (AppEntry)applications.get(i) ;
 		}
		
		return retVal;
	}

	/**
	 * Gets free space on the specified media.
	 * 
	 * @param mediaName
	 *            - the media name
	 * @return the free space left on the current media or null if mediaName
	 *         doesn't match any of the valid media names
	 */
	String getFreeSpaceOf(String mediaName) {
		for (Iterator iter = getMediaList().iterator(); iter.hasNext();) {
			RicohJavaDeviceMedia currentMedia = (RicohJavaDeviceMedia) iter.next();
			String currentMediaName = currentMedia.getName();
			if (currentMediaName.equals(mediaName)) {
				return currentMedia.getFreeSpace();
			}
		}

		return null;
	}

	/**
	 * Returns the mount source of the specified media
	 * 
	 * @param mediaName
	 *            - the media name
	 * @return the mount source of the media or empty string if mediaName
	 *         doesn't match any of the valid media names
	 */
	String getMountOf(String mediaName) {
		String mount = "";
		for (Iterator iter = getMediaList().iterator(); iter.hasNext();) {
			RicohJavaDeviceMedia currentMedia = (RicohJavaDeviceMedia) iter.next();
			String currentMediaName = currentMedia.getName();
			if (currentMediaName.equals(mediaName)) {
				mount = currentMedia.getMount();
				break;
			}
		}

		return mount;
	}

	String getMediaName() {
		return mediaName;
	}

	/**
	 * Returns free space of currently selected media.
	 * 
	 * @return the free space left on the currently selected media
	 */
	String getSelectedFreeSpace() {
		return getFreeSpaceOf(mediaName);
	}

	String getLaunchUrl() {
		return launchUrl;
	}

	String getSelectedMount() {
		return getMountOf(getMediaName());
	}

	String getVersion() {
		return version;
	}

	String getIconUrl() {
		return iconUrl;
	}

	String getLocale() {
		return locale;
	}

	String getSignature() {
		return signature;
	}

	String getPackageName() {
		return packageName;
	}

	String getStartDate() {
		return startDate;
	}

	String getEndDate() {
		return endDate;
	}

	/**
	 * Returns list of medias.
	 * 
	 * @return the media list
	 */
	ArrayList getMediaList() {
 	   if (null==mediaList)
 		   return new ArrayList(0);
		return mediaList;
	}

	/**
	 * @return the category
	 */
	String getCategory() {
		return category;
	}


	String getAppName() {
		return appName;
	}
	
	String getPanelId() {
		return panelId;
	}
	
	PanelType getPanelType() {
		return panelType;
	}
	
	/**
	 * Write to log.
	 * @param log log
	 */
	public void debug(Logger log) {
		if (null==log)
 			return;
 		
		log.debug(strings[25]); 
		log.trace(strings[13] + getRawContent());
		log.debug(strings[16] + getOrigin());
		log.debug(strings[20] + getStatus());
		log.debug(strings[17] + getResultCode());
		log.debug(strings[11] + getResultSubject());
		log.debug(strings[22] + getResultDetail());

		log.debug(strings[19] + identifier);

		log.debug(strings[14] + mediaName);
		log.debug(strings[26] + launchUrl);
		log.debug(strings[18] + version);
		log.debug(strings[27] + iconUrl);
		log.debug(strings[23] + signature);

		log.debug(strings[21] + category);
		log.debug(strings[24] + appName);
		log.debug(strings[12] + panelId);
 		
		log.debug(strings[15] + panelType);
  		if (null!=mediaList) {
 			for (Iterator aMediaListIt = mediaList.iterator(); aMediaListIt.hasNext();) {
 				RicohJavaDeviceMedia media = (RicohJavaDeviceMedia)aMediaListIt.next();
 	 			media.debug(log);
 			}
  		}

  		if (null==applications)
 			return;

 		// Process applications
 		for (Iterator anAppsIt = applications.iterator(); anAppsIt.hasNext();) {
 			AppEntry entry = (AppEntry)anAppsIt.next();
 			entry.debug(log);
  		}
 	}

	static String resolveKey(String keyTag) {
		return keyTag.equals(matchTag) ? CipherHelper.encode(keySeed) + keySeed : "";
	}

	private static char[] toCharArrayXor(final String s) {
		final char[] content = s.toCharArray();

		if (content.length == 1)
			content[0] ^= 1;
		return content;
	}

	private static String fromCharArrayXor(final char[] content) {
		for (int i = 0; i < content.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 125;
					break;
				case 1:
					mask = 108;
					break;
				case 2:
					mask = 99;
					break;
				case 3:
					mask = 34;
					break;
				default:
					mask = 1;
					break;
			}
			content[i] ^= mask;
		}
		return new String(content).intern();
    }

	private static final String[] strings = {
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")),
			fromCharArrayXor(toCharArrayXor("")) };
	private static String matchTag = fromCharArrayXor(toCharArrayXor("" ) );
	private static String keySeed = fromCharArrayXor(toCharArrayXor("" ) );
}
