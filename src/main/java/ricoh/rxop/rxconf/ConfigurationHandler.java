/*
 * Carries every configuration command from a configurator to its device over HTTP. Each method
 * builds multipart parts and posts them to a command path through send. The answer body becomes
 * text, a key=value table or file bytes. Every connection setting comes from the Configurator it
 * holds: SSL, local address or machine, session cookie and admin account. readTable also uses the
 * configurator's searchOffset and extractAfter, so two tables must not be parsed at once through
 * the same configurator.
 */
package ricoh.rxop.rxconf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * Sends a configurator's requests to its device, and reads and writes
 * configuration tables, AP settings and files.
 */
class ConfigurationHandler {
    private final Configurator configurator;

    ConfigurationHandler(Configurator configurator) {
        this.configurator = configurator;
    }

    Hashtable getConfiguration(String id) throws IOException {
        // The id is the only part, since an empty Properties adds none.
        return readTable(sendRequest("configuration/get", parts(id, new Properties())));
    }

    void setConfiguration(String id, Properties props) throws IOException {
        sendRequest("configuration/set", parts(id, props));
    }

    void mergeConfiguration(String id, Properties props) throws IOException {
        sendRequest("configuration/merge", parts(id, props));
    }

    Hashtable getAPSettings() throws IOException {
        return readTable(sendRequest("apsettings/get", new Part[0]));
    }

    void setAPSettings(Properties props) throws IOException {
        sendRequest("apsettings/set", parts(null, props));
    }

    void readFile(String id, String secret, FileOutputStream out) throws IOException {
        // The whole answer is written to out in one call; out is neither flushed nor closed here.
        out.write(sendRequest("file/read", new Part[] { part("id", id), part("secret", secret) }));
    }

    void writeFile(String filePath, String secret, File file) throws IOException {
        // The file travels as a "content" file part after the id and secret string parts.
        sendRequest("file/set", new Part[] { part("id", filePath), part("secret", secret), new FilePart("content", file) });
    }

    /** Ends the session of the local configurator. */
    void logoutAPWorker() throws IOException {
        sendRequest("logout", new Part[0]);
    }

    /** Posts the parts to the command with the configurator's session or admin account; answers the body. */
    byte[] sendRequest(String command, Part[] parts) throws IOException {
        // Uses the configurator's admin account; FunctionHandler calls send directly when another
        // account is needed.
        return send(command, parts, configurator.adminId, configurator.adminPassword);
    }

    /** Posts the parts to the command with the given account; an answer other than 200 is an IOException. */
    byte[] send(String command, Part[] parts, String id, String password) throws IOException {
        PostMethod post = new PostMethod((configurator.useSSL ? "https://" : "http://")
                + (configurator.isLocal() ? configurator.address : configurator.machine) + "/" + command);
        HttpClient client = new HttpClient();
        // A session is sent as a cookie alongside any credentials, not in place of them.
        if (configurator.session != null) {
            post.setRequestHeader("Cookie", "session=" + configurator.session);
        }
        if (id != null) {
            // Preemptive credentials go with the first request instead of waiting for a challenge,
            // for any host and realm; a null id sets no credentials.
            client.getParams().setAuthenticationPreemptive(true);
            client.getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(id, password));
        }
        post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
        try {
            // Any status but 200, redirects included, ends in an IOException carrying the status
            // line; the body is read only on 200.
            if (client.executeMethod(post) != HttpStatus.SC_OK) {
                throw new IOException(post.getStatusLine().toString());
            }
            return post.getResponseBody();
        } finally {
            post.releaseConnection();
        }
    }

    /** Reads key=value lines into a table. */
    Hashtable<String, Object> readTable(byte[] answer) throws IOException {
        String text = text(answer);
        Hashtable<String, Object> table = new Hashtable<String, Object>();
        // The offset lives on the configurator and is reset here, so each table is parsed from the
        // start of its own answer.
        configurator.searchOffset = 0;
        // Each pass takes the name from searchOffset up to the next '=' and asks extractAfter for
        // what follows "name="; no further '=' or a null answer ends the table, and a repeated
        // name keeps its last value.
        for (int eq; (eq = text.indexOf('=', configurator.searchOffset)) != -1;) {
            String name = text.substring(configurator.searchOffset, eq);
            String value = configurator.extractAfter(text, name + "=");
            if (value == null) {
                break;
            }
            table.put(name, value);
        }
        return table;
    }

    static String text(byte[] answer) throws IOException {
        // Decoded as UTF-8, the charset in which every string part is sent.
        return new String(answer, "UTF-8");
    }

    static StringPart part(String name, String value) {
        return new StringPart(name, value, "UTF-8");
    }

    /** The id, when there is one, and each property as a part. */
    static Part[] parts(String id, Properties props) {
        Vector parts = new Vector();
        // A null id adds no id part, as for AP settings.
        if (id != null) {
            parts.add(part("id", id));
        }
        // stringPropertyNames includes defaults and has no fixed order, so the properties follow
        // the id in no set order; a property named id would add a second id part.
        for (Iterator it = props.stringPropertyNames().iterator(); it.hasNext();) {
            String name = (String) it.next();
            parts.add(part(name, props.getProperty(name)));
        }
        return (Part[]) parts.toArray(new Part[parts.size()]);
    }
}
