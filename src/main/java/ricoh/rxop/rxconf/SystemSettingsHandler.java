/*
 * Reads groups of system settings and switches CAC authentication through a ConfigurationHandler
 * on the given configurator. Each getter posts an empty request to system/<group>/get. The
 * key=value answer is parsed by readTable and the table is wrapped in its settings class. The CAC
 * switches all post to system/adminauth/merge and send only the switches they touch.
 */
package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.commons.httpclient.methods.multipart.Part;

/**
 * Reads the device's system settings and switches its CAC authentication.
 */
class SystemSettingsHandler {
    private final ConfigurationHandler requests;

    SystemSettingsHandler(Configurator configurator) {
        requests = new ConfigurationHandler(configurator);
    }

    AdminAccountSettings getAdminAccountSettings() throws IOException {
        return new AdminAccountSettings(get("adminaccount"));
    }

    AdminAuthSettings getAdminAuthSettings() throws IOException {
        return new AdminAuthSettings(get("adminauth"));
    }

    StatusSettings getStatusSettings() throws IOException {
        return new StatusSettings(get("status"));
    }

    SnmpSettings getSnmpSettings() throws IOException {
        return new SnmpSettings(get("snmp"));
    }

    DateTimeSettings getDateTimeSettings() throws IOException {
        return new DateTimeSettings(get("datetime"));
    }

    IPv4Settings getIPv4Settings() throws IOException {
        return new IPv4Settings(get("ipv4"));
    }

    InterfaceSettings getInterfaceSettings() throws IOException {
        return new InterfaceSettings(get("interface"));
    }

    void enableCacAuthentication() throws IOException {
        cac("on", true, true);
    }

    void enableCacUserAuthentication() throws IOException {
        cac("on", true, false);
    }

    void enableCacAdministratorAuthentication() throws IOException {
        cac("on", false, true);
    }

    void disableCacAuthentication() throws IOException {
        cac("off", true, true);
    }

    void disableUserCacAuthentication() throws IOException {
        cac("off", true, false);
    }

    void disableCacAdministratorAuthentication() throws IOException {
        cac("off", false, true);
    }

    private Hashtable<String, Object> get(String settings) throws IOException {
        // Example: get("snmp") posts to system/snmp/get; the parse shares the configurator's
        // offset with every other table read.
        return requests.readTable(requests.sendRequest("system/" + settings + "/get", new Part[0]));
    }

    /** Merges the CAC switches for users and administrators into the admin auth settings. */
    private void cac(String value, boolean user, boolean administrator) throws IOException {
        // Example: enableCacUserAuthentication sends cac.user=on alone, and
        // disableCacAuthentication sends cac.user=off and cac.administrator=off; with both flags
        // false the post would carry no parts.
        Properties props = new Properties();
        if (user) {
            props.setProperty("cac.user", value);
        }
        if (administrator) {
            props.setProperty("cac.administrator", value);
        }
        requests.sendRequest("system/adminauth/merge", ConfigurationHandler.parts(null, props));
    }
}
