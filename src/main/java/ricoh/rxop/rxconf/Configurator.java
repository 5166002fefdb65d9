/*
 * Gives one object for reading and changing a machine's settings, with each call passed on to a
 * handler object that does the actual request. The static factories build instances and record
 * them in a shared table. Each instance gets its own log4j logger, and registered observers are
 * attached to that logger. The local and session constructors create only the configuration
 * handler. The admin-credentials constructor also creates the system, browser and function
 * handlers, so methods needing those throw Error on other instances. The static logging, SSL and
 * work-path defaults are read inside the constructors, so they must be set before create is
 * called.
 */
package ricoh.rxop.rxconf;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.varia.NullAppender;

import ricoh.rxop.rxcommon.LoggerDate;

public class Configurator extends Observable {
    /**
     * Assigned once in the static initializer and handed out by getVersion.
     */
    private static final String version;

    /**
     * Shared across all instances and keyed by machine; constructors add entries and close removes
     * them, and the local instance is stored under the fixed key strings[35].
     */
    protected static Hashtable instances;

    /**
     * The local constructor never assigns machine, so a local instance keeps this default, which
     * is the same key it is registered under; that lets close() remove the local entry with
     * instances.remove(machine).
     */
    protected String machine = strings[35];
    /**
     * Only add and remove touch this, and both throw unless the instance is local.
     */
    protected Vector listeners = new Vector();

    protected String session = null;

    protected String adminId = null;
    protected String adminPassword = null;

    protected String address = null;
    protected Object localTarget = null;

    protected Object context = null;

    /**
     * Per instance: the remote constructors copy defaultUseSSL into it, while the local
     * constructor always sets it to false.
     */
    protected boolean useSSL = false;
    /**
     * When true, setSSL ignores its argument, so every remote instance keeps SSL on.
     */
    private static boolean defaultUseSSL = false;
    /**
     * Read by initLogger to choose between a dated file log and a NullAppender.
     */
    private static boolean defaultUseLogging = true;

    private static final String loggerPrefix;
    private static final String sessionKey;
    private static final String machineKey;
    private static final String encodedSecret;
    private static final String pathPrefix;

    private static final String propertyKey;
    /**
     * Seeded from the clock; it only supplies the random suffixes for logger names.
     */
    private static final Random random = new Random(new Date().getTime());
    private static final String logSubdir;
    /**
     * Written under the class lock in setWorkPath and read under the same lock in initLogger, so a
     * path change is never seen half-done.
     */
    private static String workPath;

    /**
     * Holds extractAfter's search position between calls; extractAfter only ever moves it forward.
     */
    int searchOffset = 0;
    private String logDir = null;
    Logger logger = null;
    private boolean logging = false;
    /**
     * Maps each Observer to the appender made for it, so deleteObserver can detach that exact
     * appender from the logger.
     */
    private Hashtable observerAppenders = new Hashtable();

    String name = strings[34];

    private static final String defaultAdminId;
    private static final String defaultAdminPassword;
    private static final String defaultHomeKeyId;
    private static final String defaultHomeKeyPassword;
    private ConfigurationHandler configHandler;
    private SystemSettingsHandler systemHandler;
    private WebBrowserHandler browserHandler;
    private FunctionHandler functionHandler;

    public static String getVersion() {
        return version;
    }

    /**
     * Null or empty paths are ignored, and the old path stays. A change only affects instances
     * created later, because the path is read when the logger is set up.
     */
    public static void setWorkPath(final String wp) {
        if (wp != null && ! "".equals(wp)) {
            synchronized (Configurator.class) {
                workPath = wp;
            }
        }
    }

    /**
     * Not synchronized and not per instance; it only affects constructors that run after the call.
     */
    public static void setUseLogging(final boolean b) {
        defaultUseLogging = b;
    }

    public static void setUseSSL(final boolean b) {
        defaultUseSSL = b;
    }

    /**
     * nextInt(999999999) yields 0 to 999999998. Log4j returns the same Logger for the same name,
     * so this suffix gives each instance its own logger and appenders unless two draws collide.
     */
    private static int nextRandomId() {
        return random.nextInt(999999999);
    }

    /**
     * Hands back the registered local instance if there is one, and ignores the arguments in that
     * case. The lookup and the constructor's registration are separate steps, so two threads can
     * both reach the constructor, where the second gets an IOException.
     */
    public static Configurator create(Object localTarget, String address) throws IOException {
        Configurator c = (Configurator) instances.get(strings[35]);
        return c != null ? c
            : new Configurator(localTarget, address);
    }

    /**
     * Always builds a new instance; its constructor's put replaces any entry already held for that
     * machine.
     */
    public static Configurator create(String machine, String session) throws IOException {
        return new Configurator(machine, session);
    }

    public static Configurator create(String machine, String adminId, String adminPassword) throws IOException {
        return new Configurator(machine, adminId, adminPassword);
    }

    /**
     * The logger is set up before the duplicate check, so a rejected constructor has already
     * opened its log appender when it throws.
     */
    protected Configurator(Object localTarget, String address) throws IOException {
        this.localTarget = localTarget;
        this.address = address;

        initLogger();

        if (instances.containsKey(strings[35])) {
            throw new IOException(strings[41]);
        }

        // The local path forces SSL off whatever defaultUseSSL says, and the debug line below is
        // dropped at the INFO level set in initLogger.
        useSSL = false;
        logger.debug(strings[33] + useSSL);

        configHandler = new ConfigurationHandler(this);
        // Registration comes last, so a failure in ConfigurationHandler leaves no local entry
        // behind.
        instances.put(strings[35], this);
    }

    protected Configurator(String machine, String session) throws IOException {
        this.machine = machine;
        this.session = session;

        initLogger();

        useSSL = defaultUseSSL;
        logger.debug(strings[33] + useSSL);
        instances.put(machine, this);

        configHandler = new ConfigurationHandler(this);
    }

    /**
     * The only constructor that creates all four handlers, so only instances built with admin
     * credentials can use the system, browser and function methods.
     */
    protected Configurator(String machine, String adminId, String adminPassword) throws IOException {
        this.machine = machine;
        this.adminId = adminId;
        this.adminPassword = adminPassword;

        initLogger();

        useSSL = defaultUseSSL;
        logger.debug(strings[33] + useSSL);
        instances.put(machine, this);

        configHandler = new ConfigurationHandler(this);
        systemHandler = new SystemSettingsHandler(this);
        browserHandler = new WebBrowserHandler(this);
        functionHandler = new FunctionHandler(this);
    }

    public void setSSL(boolean b) {
        if (!defaultUseSSL) {
            useSSL = b;
        }
    }

    /**
     * Only a local instance logs out through the configuration handler. Appenders are removed only
     * when file logging was set up, and the table entry under machine is dropped in every case.
     */
    public void close() throws HttpException, IOException {
        if (localTarget != null) {
            configHandler.logoutAPWorker();
        }
        if (logging) {
            logger.removeAllAppenders();
        }
        instances.remove(machine);
    }

    /**
     * With logging on, the log directory is workPath + logSubdir + machine + strings[0]. The
     * appender appends to a file named from the current date in that directory, and the level is
     * set to INFO, so debug calls such as the SSL trace in the constructors are silent until
     * setLogLevel lowers it. With logging off, the logger name has no random suffix, only a
     * NullAppender is attached, and logging stays false.
     */
    private void initLogger() throws IOException {
        if (defaultUseLogging) {
            logger = Logger.getLogger(strings[4] + machine + "" + nextRandomId());

            LoggerDate date = new LoggerDate();
            String dateStr = date.getDate();
            String logPath = null;

            synchronized (Configurator.class) {
                logPath = new StringBuffer(workPath).append(logSubdir).append("").append(machine).toString();
            }

            logDir = new StringBuffer(logPath).append(strings[0]).toString();
            // mkdirs' result is not checked; if the directory cannot be made, the FileAppender
            // constructor below throws IOException, which reaches the caller of create.
            new File(logDir).mkdirs();

            PatternLayout layout = new PatternLayout(strings[5]);
            FileAppender appender = new FileAppender(layout
                                                     , new StringBuffer(logDir).append("").append(dateStr).append(strings[3]).toString()
                                                     , true);

            logger.addAppender(appender);
            logger.setLevel(Level.INFO);

            String startupTime = date.getTime();

            logging = true;
            logger.info(strings[2] + startupTime);

        } else {
            logger = Logger.getLogger(strings[1] + machine);
            logger.addAppender(new NullAppender());
        }
    }

    /**
     * Besides the usual Observable registration, an ObserverAppender built from the observer and
     * this instance goes onto the logger and is remembered. Adding the same observer again
     * attaches another appender, and the table keeps only the newest one.
     */
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
        ObserverAppender appender = new ObserverAppender(o, this);
        logger.addAppender(appender);
        observerAppenders.put(o, appender);
    }

    /**
     * The appender is looked up before the map entry is removed, because removing first would lose
     * the reference needed by removeAppender.
     */
    public synchronized void deleteObserver(Observer o) {
        super.deleteObserver(o);
        Appender appender = (Appender) observerAppenders.get(o);
        logger.removeAppender(appender);
        observerAppenders.remove(o);
    }

    /**
     * Detaches every remembered appender from the logger before clearing the table, so no observer
     * appender is left on it.
     */
    public synchronized void deleteObservers() {
        super.deleteObservers();
        for (Object appender : observerAppenders.values()) {
            logger.removeAppender((Appender) appender);
        }
        observerAppenders.clear();
    }

    public void setLogLevel(Level level) {
        logger.setLevel(level);
    }

    public boolean isLogging() {
        return logging;
    }

    public String getMachine() {
        return machine;
    }

    public String getSession() {
        return session;
    }

    public boolean isLocal() {
        return localTarget != null;
    }

    /**
     * Allowed only on a local instance. The listener is added before the request with no parts is
     * sent; if the request fails, it is removed again and the trace printed, and the caller sees
     * no exception. HttpException extends IOException in Commons HttpClient, so its catch must
     * come first.
     */
    public void add(ConfigurationListener listener) {
        if (localTarget == null) {
            throw new Error(strings[37]);
        }

        listeners.add(listener);

        Part[] parts = {};

        try {
            configHandler.sendRequest(strings[36], parts);
        } catch (HttpException httpEx) {
            listeners.remove(listener);
            httpEx.printStackTrace();
        } catch (IOException ioEx) {
            listeners.remove(listener);
            ioEx.printStackTrace();
        }
    }

    public void remove(ConfigurationListener listener) {
        if (localTarget == null) {
            throw new Error(strings[39]);
        }
        listeners.remove(listener);
    }

    /**
     * Works on every instance, since all three constructors create configHandler.
     */
    public Hashtable getConfiguration(String id) throws IOException {
        return configHandler.getConfiguration(id);
    }

    public Hashtable getAPSettings() throws IOException {
        return configHandler.getAPSettings();
    }

    /**
     * systemHandler exists only on instances built with admin credentials; other instances get an
     * Error rather than an IOException.
     */
    public AdminAccountSettings getAdminAccountSettings() throws IOException {
        if (systemHandler == null) {
            throw new Error(strings[6]);
        } else {
            return systemHandler.getAdminAccountSettings();
        }
    }

    public AdminAuthSettings getAdminAuthSettings() throws IOException {
        if (systemHandler == null) {
            throw new Error(strings[40]);
        } else {
            return systemHandler.getAdminAuthSettings();
        }
    }

    public StatusSettings getStatusSettings() throws IOException {
        if (systemHandler == null) {
            throw new Error(strings[26]);
        } else {
            return systemHandler.getStatusSettings();
        }
    }

    public SnmpSettings getSnmpSettings() throws IOException {
        if (systemHandler == null) {
            throw new  Error(strings[31]);
        } else {
            return systemHandler.getSnmpSettings();
        }
    }

    public DateTimeSettings getDateTimeSettings() throws IOException {
        if (systemHandler == null) {
            throw new Error(strings[43]);
        } else {
            return systemHandler.getDateTimeSettings();
        }
    }

    public IPv4Settings getIPv4Settings() throws IOException {
        if (systemHandler == null) {
            throw new Error(strings[42]);
        } else {
            return systemHandler.getIPv4Settings();
        }
    }

    public InterfaceSettings getInterfaceSettings() throws IOException {
        if (systemHandler == null) {
            throw new Error(strings[12]);
        } else {
            return systemHandler.getInterfaceSettings();
        }
    }

    public void setConfiguration(String id, Properties props) throws IOException {
        configHandler.setConfiguration(id, props);
    }

    public void setAPSettings(Properties props) throws IOException {
        configHandler.setAPSettings(props);
    }

    public void enableCacAuthentication() throws IOException {
        if (systemHandler == null) {
            throw new Error(strings[32]);
        } else {
            systemHandler.enableCacAuthentication();
        }
    }

    public void enableCacUserAuthentication() throws IOException {
        if (systemHandler == null) {
            throw new Error(strings[28]);
        } else {
            systemHandler.enableCacUserAuthentication();
        }
    }

    public void enableCacAdministratorAuthentication() throws IOException {
        if (systemHandler == null) {
            throw new Error(strings[28]);
        } else {
            systemHandler.enableCacAdministratorAuthentication();
        }
    }

    public void disableCacAuthentication() throws IOException {
        if (systemHandler == null) {
            throw new Error(strings[13]);
        } else {
            systemHandler.disableCacAuthentication();
        }
    }

    public void disableUserCacAuthentication() throws IOException {
        if (systemHandler == null) {
            throw new Error(strings[13]);
        } else {
            systemHandler.disableUserCacAuthentication();
        }
    }

    public void disableCacAdministratorAuthentication() throws IOException {
        if (systemHandler == null) {
            throw new Error(strings[13]);
        } else {
            systemHandler.disableCacAdministratorAuthentication();
        }
    }

    public void mergeConfiguration(String id, Properties props) throws IOException {
        configHandler.mergeConfiguration(id, props);
    }

    public void readFile(String id, String secret, FileOutputStream out) throws IOException {
        configHandler.readFile(id, secret, out);
    }

    public void writeFile(String filePath, String secret, File file) throws IOException {
        configHandler.writeFile(filePath, secret, file);
    }

    /**
     * A new Gson with LOWER_CASE_WITH_DASHES is built on each call, so a JSON key such as
     * "home-key" fills a field named homeKey.
     */
    public FunctionPrioritySetting getFunctionPriority(String function) throws IOException {
        if (functionHandler == null) {
            throw new Error(strings[18]);
        } else {
            String json = functionHandler.getFunctionPriority(function);
            logger.debug(strings[25] + json);

            return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES)
                .create()
                .fromJson(json, FunctionPrioritySetting.class);
        }
    }

    /**
     * Passing null for id makes the four-argument form pick credentials from the device's admin
     * auth mode.
     */
    public void setFunctionPriority(String function, Boolean priority) throws Exception {
        setFunctionPriority(function, priority, null, null);
    }
    /**
     * An explicit id is used as given, with its password. Otherwise the admin auth settings are
     * fetched, and the value under strings[19] is compared case-insensitively with strings[20]. A
     * match sends this instance's admin credentials; any other value, including a missing one
     * (equalsIgnoreCase(null) is false), sends the built-in defaults.
     */
    public void setFunctionPriority(String function, Boolean priority, String id, String password) throws Exception {
        if (functionHandler == null) {
            throw new Error(strings[18]);
        } else {
            if (id != null) {
                functionHandler.setFunctionPriority(function, priority, id, password);
            } else {
                AdminAuthSettings auth = getAdminAuthSettings();
                Hashtable<String, Object> props = auth.current();
                String mode = (String) props.get(strings[19]);
                if (strings[20].equalsIgnoreCase(mode)) {
                    functionHandler.setFunctionPriority(function, priority, adminId, adminPassword);
                } else {
                    functionHandler.setFunctionPriority(function, priority, defaultAdminId, defaultAdminPassword);
                }
            }
        }
    }

    public FunctionHomeKeySetting getFunctionHomeKey(String function) throws IOException {
        if (functionHandler == null) {
            throw new Error(strings[23]);
        } else {
            String json = functionHandler.getFunctionHomeKey(function);
            logger.debug(strings[21] + json);

            return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES)
                .create()
                .fromJson(json, FunctionHomeKeySetting.class);
        }
    }

    public void setFunctionHomeKey(FunctionHomeKeySetting func) throws IOException {
        setFunctionHomeKey(func, null, null);
    }

    /**
     * Follows the same credential rule as setFunctionPriority, but falls back to the home-key
     * default id and password instead of the admin defaults.
     */
    public void setFunctionHomeKey(FunctionHomeKeySetting func, String id, String password) throws IOException {
        if (functionHandler == null) {
            throw new Error(strings[27]);
        } else {
            if (id != null) {
                functionHandler.setFunctionHomeKey(func, id, password);
            } else {
                AdminAuthSettings auth = getAdminAuthSettings();
                Hashtable<String, Object> props = auth.current();
                String mode = (String) props.get(strings[19]);
                if (strings[20].equalsIgnoreCase(mode)) {
                    functionHandler.setFunctionHomeKey(func, adminId, adminPassword);
                } else {
                    functionHandler.setFunctionHomeKey(func, defaultHomeKeyId, defaultHomeKeyPassword);
                }
            }
        }
    }

    /**
     * Unlike the function settings, this uses a plain Gson with no naming policy, so JSON keys
     * must match the field names exactly.
     */
    public AuthLauncherSetting getCustomAuth() throws IOException {
        if (functionHandler == null) {
            throw new Error(strings[9]);
        } else {
            String json = functionHandler.getCustomAuth();
            logger.debug(strings[11] + json);

            return new Gson().fromJson(json, AuthLauncherSetting.class);
        }
    }

    /**
     * Only the package name is set before serializing; default Gson drops null fields, so any
     * other unset fields are left out of the JSON sent.
     */
    public void setCustomAuth(String packageName) throws IOException {
        if (functionHandler == null) {
            throw new Error(strings[9]);
        } else {
            Gson gson = new Gson();
            AuthLauncherSetting settings = new AuthLauncherSetting();
            settings.setPackageName(packageName);

            String json = gson.toJson(settings);
            logger.debug(strings[8] + json);

            functionHandler.setCustomAuth(json);
        }
    }

    public AuthLauncherSetting getCustomizableLauncher() throws IOException {
        if (functionHandler == null) {
            throw new Error(strings[9]);
        } else {
            String json = functionHandler.getCustomizableLauncher();
            logger.debug(strings[17] + json);

            return new Gson().fromJson(json, AuthLauncherSetting.class);
        }
    }

    public void setCustomizableLauncher(String packageName) throws IOException {
        if (functionHandler == null) {
            throw new Error(strings[9]);
        } else {
            Gson gson = new Gson();
            AuthLauncherSetting settings = new AuthLauncherSetting();
            settings.setPackageName(packageName);

            String json = gson.toJson(settings);
            logger.debug(strings[38] + json);

            functionHandler.setCustomizableLauncher(json);
        }
    }

    public String getWebBrowserNxSettingsSpecifications() throws IOException {
        if (browserHandler == null) {
            throw new Error(strings[16]);
        } else {
            return browserHandler.getSettingsSpecifications();
        }
    }

    public void setWebBrowserNxSettings(Properties props) throws IOException {
        if (browserHandler == null) {
            throw new Error(strings[15]);
        } else {
            browserHandler.setSettings(props);
        }
    }

    public String getWebBrowserNxShortcutSpecifications() throws IOException {
        if (browserHandler == null) {
            throw new Error(strings[14]);
        } else {
            return browserHandler.getShortcutSpecifications();
        }
    }

    public void addWebBrowserNxShortcut(Properties props) throws IOException {
        if (browserHandler == null) {
            throw new Error(strings[29]);
        } else {
            browserHandler.addShortcut(props);
        }
    }

    public void removeWebBrowserNxShortcut(Properties props) throws IOException {
        if (browserHandler == null) {
            throw new Error(strings[30]);
        } else {
            browserHandler.removeShortcut(props);
        }
    }

    /**
     * Finds name starting at searchOffset and returns the text after it up to, but not including,
     * the next newline. Example: text "a=1\nb=2\n", name "b=", offset 0 gives nameIndex 4, newline
     * at 7, value "2", and searchOffset 8. It returns null, with the offset unchanged, when name
     * is missing or no newline follows it. Since the offset persists, a later call for a name that
     * appears earlier in the text returns null.
     */
    final String extractAfter(String containerText, String name) {
        String value = null;
        int nameIndex = containerText.indexOf(name, searchOffset);

        if (nameIndex != -1) {
            int nextEOLIndex
                = containerText.indexOf("\n"
                                        , nameIndex + name.length());

            if (nextEOLIndex != -1) {
                value = containerText.substring(nameIndex + name.length()
                                                , nextEOLIndex);
                searchOffset = nextEOLIndex + 1;
            }
        }
        return value;
    }

    /**
     * Only prints strings[7] to standard error.
     */
    public static void main(String[] args) { System.err.println(strings[7]);}

    // single-character strings get their only character pre-masked
    private static char[] xorChars(final String name) {
        // toCharArray gives a new array, so decodeString can change it in place without touching
        // the source string. A single character, masked here with 0x76 and then with 0x49 at index
        // 0, ends up XORed with 0x3F overall.
        char[] chars = name.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    // XOR-decodes the characters in place with a five-value rotating key
    private static String decodeString(char[] name) {
        // The key cycles with i % 5; for example, index 7 gives case 2 and key 0x17. intern()
        // makes equal results share one String instance.
        int len = name.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 0x49;
                break;
            case 1:
                key = 0x7d;
                break;
            case 2:
                key = 0x17;
                break;
            case 3:
                key = 0x24;
                break;
            default:
                key = 0x76;
                break;
            }
            name[i] = (char) (name[i] ^ key);
        }
        return new String(name).intern();
    }


    /**
     * Filled once in the static block below; every message, key and log pattern in the class is
     * read from it by index.
     */
    private static final String[] strings;
    static {
        // Sized 44 so that indexes 0 to 43, all assigned below, fit. Class initialization
        // completes before any constructor runs, so instance initializers such as machine =
        // strings[35] always see the filled array.
        strings = new String[44];
        propertyKey = decodeString(xorChars(""));
        sessionKey = decodeString(xorChars(""));
        defaultHomeKeyId = decodeString(xorChars(""));
        encodedSecret = decodeString(xorChars(""));
        loggerPrefix = decodeString(xorChars(""));
        defaultAdminPassword = decodeString(xorChars(""));
        version = decodeString(xorChars(""));
        machineKey = decodeString(xorChars(""));
        pathPrefix = decodeString(xorChars(""));
        logSubdir = decodeString(xorChars(""));
        defaultHomeKeyPassword = decodeString(xorChars(""));
        defaultAdminId = decodeString(xorChars(""));
        strings[0] = decodeString(xorChars(""));
        strings[1] = decodeString(xorChars(""));
        strings[2] = decodeString(xorChars(""));
        strings[3] = decodeString(xorChars(""));
        strings[4] = decodeString(xorChars(""));
        strings[5] = decodeString(xorChars(""));
        strings[6] = decodeString(xorChars(""));
        strings[7] = decodeString(xorChars(""));
        strings[8] = decodeString(xorChars(""));
        strings[9] = decodeString(xorChars(""));
        strings[10] = decodeString(xorChars(""));
        strings[11] = decodeString(xorChars(""));
        strings[12] = decodeString(xorChars(""));
        strings[13] = decodeString(xorChars(""));
        strings[14] = decodeString(xorChars(""));
        strings[15] = decodeString(xorChars(""));
        strings[16] = decodeString(xorChars(""));
        strings[17] = decodeString(xorChars(""));
        strings[18] = decodeString(xorChars(""));
        strings[19] = decodeString(xorChars(""));
        strings[20] = decodeString(xorChars(""));
        strings[21] = decodeString(xorChars(""));
        strings[22] = decodeString(xorChars(""));
        strings[23] = decodeString(xorChars(""));
        strings[24] = decodeString(xorChars(""));
        strings[25] = decodeString(xorChars(""));
        strings[26] = decodeString(xorChars(""));
        strings[27] = decodeString(xorChars(""));
        strings[28] = decodeString(xorChars(""));
        strings[29] = decodeString(xorChars(""));
        strings[30] = decodeString(xorChars(""));
        strings[31] = decodeString(xorChars(""));
        strings[32] = decodeString(xorChars(""));
        strings[33] = decodeString(xorChars(""));
        strings[34] = decodeString(xorChars(""));
        strings[35] = decodeString(xorChars(""));
        strings[36] = decodeString(xorChars(""));
        strings[37] = decodeString(xorChars(""));
        strings[38] = decodeString(xorChars(""));
        strings[39] = decodeString(xorChars(""));
        strings[40] = decodeString(xorChars(""));
        strings[41] = decodeString(xorChars(""));
        strings[42] = decodeString(xorChars(""));
        strings[43] = decodeString(xorChars(""));
        // Attaching a NullAppender to the root logger means log4j has an appender even when
        // nothing else configures it.
        Logger.getRootLogger().addAppender(new NullAppender());
        instances = new Hashtable();
        // Runs after instances is created and reads the system property only once, at class load;
        // setting the property later has no effect, so setWorkPath is the way to change the path
        // at runtime.
        workPath = System.getProperties().getProperty(decodeString(xorChars("")), "");
    }
}
