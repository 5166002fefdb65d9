/*
 * Handles the browser settings and shortcuts through a ConfigurationHandler. Getters post an empty
 * request and answer the body as UTF-8 text without parsing it. Setters post each property as a
 * part, with no id part.
 */
package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.httpclient.methods.multipart.Part;

/**
 * Reads and writes the device's web browser settings and shortcuts.
 */
class WebBrowserHandler {
    private final ConfigurationHandler requests;

    WebBrowserHandler(Configurator configurator) {
        requests = new ConfigurationHandler(configurator);
    }

    String getSettingsSpecifications() throws IOException {
        return ConfigurationHandler.text(requests.sendRequest("browser/settings/get", new Part[0]));
    }

    void setSettings(Properties props) throws IOException {
        requests.sendRequest("browser/settings/set", ConfigurationHandler.parts(null, props));
    }

    String getShortcutSpecifications() throws IOException {
        return ConfigurationHandler.text(requests.sendRequest("browser/shortcut/get", new Part[0]));
    }

    void addShortcut(Properties props) throws IOException {
        // Adding and removing send the same properties-as-parts form; only the command path
        // differs.
        requests.sendRequest("browser/shortcut/add", ConfigurationHandler.parts(null, props));
    }

    void removeShortcut(Properties props) throws IOException {
        requests.sendRequest("browser/shortcut/remove", ConfigurationHandler.parts(null, props));
    }
}
