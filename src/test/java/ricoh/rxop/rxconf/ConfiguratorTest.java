/*
 * Exercises Configurator against a device server that DeviceStandIn starts for each test. Each
 * test gets a Configurator opened with a user and password, runs setters and then getters, and
 * compares the results with the values written or with the tables the server holds. A temporary
 * folder for the class is the work path for log files; a folder for each test holds file transfer
 * copies. start must set the work path before any Configurator is created, and stop closes the
 * Configurator before stopping the server.
 */
package ricoh.rxop.rxconf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import org.apache.log4j.Level;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ricoh.rxop.rxcommon.LoggerDate;

import standin.DeviceStandIn;

public class ConfiguratorTest {
    /**
     * Shared by all tests, so every test's log files land in one work directory.
     */
    @ClassRule
    public static TemporaryFolder work = new TemporaryFolder();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DeviceStandIn standIn;
    private String machine;
    private Configurator admin;

    @Before
    public void start() throws IOException {
        // Must be set before create, since the log file is placed under it; the trailing separator
        // lets a file name be appended directly.
        Configurator.setWorkPath(work.getRoot().getPath() + File.separator);
        standIn = DeviceStandIn.start(0);
        // The machine string is the server's host and the port it reports, and it also names the
        // log file checked later.
        machine = "localhost:" + standIn.port();
        admin = Configurator.create(machine, "admin", "secret");
    }

    @After
    public void stop() throws IOException {
        // The Configurator is closed while the server still runs, so any request that close sends
        // still gets an answer.
        admin.close();
        standIn.stop();
    }

    /**
     * Builds Properties from alternating keys and values; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Properties props(String... keysAndValues) {
        Properties props = new Properties();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            props.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return props;
    }

    @Test
    public void logsToAFileUnderTheWorkPath() throws IOException {
        assertTrue(admin.isLogging());
        // The log file is named by the machine string followed by LoggerDate's date, directly
        // under the work root.
        assertTrue(new File(work.getRoot(), machine + new LoggerDate().getDate()).isFile());
        // The flag is static and read at create, so it is turned back on at once; otherwise later
        // Configurators in the run would not log.
        Configurator.setUseLogging(false);
        Configurator quiet = Configurator.create(machine, "session-2");
        Configurator.setUseLogging(true);
        assertFalse(quiet.isLogging());
        quiet.close();
    }

    @Test
    public void localConfiguratorSendsListenerRequestAndLogsOutOnClose() throws IOException {
        // An Object as the first argument gives a local Configurator; the server counts listener
        // requests and logouts.
        Configurator local = Configurator.create(new Object(), machine);
        assertTrue(local.isLocal());
        ConfigurationListener listener = new ConfigurationListener() {
        };
        local.add(listener);
        // Adding one listener sent exactly one listener request.
        assertEquals(1, standIn.listenerRequests);
        local.remove(listener);
        local.close();
        // After close the server has counted exactly one logout.
        assertEquals(1, standIn.logouts);
    }

    @Test
    public void configurationIsSetMergedAndRead() throws IOException {
        admin.setConfiguration("network", props("a", "1", "b", "2"));
        // The merge overwrites b, keeps a and adds c; a value that contains "=" comes back
        // unchanged.
        admin.mergeConfiguration("network", props("b", "3", "c", "x=y"));
        assertEquals(props("a", "1", "b", "3", "c", "x=y"), admin.getConfiguration("network"));
        // AP settings are stored and read apart from named configurations.
        admin.setAPSettings(props("ssid", "office"));
        assertEquals(props("ssid", "office"), admin.getAPSettings());
    }

    @Test
    public void fileIsWrittenThenRead() throws IOException {
        File file = folder.newFile();
        // Includes zero, 0xff and CR LF, so any text or charset conversion during transfer would
        // change the bytes and fail the comparison.
        byte[] content = { 0, 1, 2, (byte) 0xff, '\r', '\n' };
        Files.write(file.toPath(), content);
        admin.writeFile("conf/app.bin", "key", file);
        File copy = folder.newFile();
        FileOutputStream out = new FileOutputStream(copy);
        // readFile writes into the caller's stream, which the test closes before reading the copy.
        admin.readFile("conf/app.bin", "key", out);
        out.close();
        assertArrayEquals(content, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void functionSettingsAreSetThenRead() throws Exception {
        admin.setFunctionPriority("copy", Boolean.TRUE);
        // The returned setting carries both the function name and the Boolean given to the setter.
        assertEquals("copy", admin.getFunctionPriority("copy").getFunction());
        assertEquals(Boolean.TRUE, admin.getFunctionPriority("copy").getPriority());

        FunctionHomeKeySetting homeKey = new FunctionHomeKeySetting();
        homeKey.setFunction("scan");
        homeKey.setHomeKey(Boolean.TRUE);
        // The home key setter takes a filled setting object, unlike the priority setter's two
        // arguments.
        admin.setFunctionHomeKey(homeKey);
        assertEquals(Boolean.TRUE, admin.getFunctionHomeKey("scan").getHomeKey());

        admin.setCustomAuth("com.example.auth");
        admin.setCustomizableLauncher("com.example.launcher");
        assertEquals("com.example.auth", admin.getCustomAuth().getPackageName());
        assertEquals("com.example.launcher", admin.getCustomizableLauncher().getPackageName());
    }

    @Test
    public void browserSettingsAndShortcuts() throws IOException {
        admin.setWebBrowserNxSettings(props("homepage", "http://intranet.localhost/"));
        // The settings come back as one key=value line ending in a newline.
        assertEquals("homepage=http://intranet.localhost/\n", admin.getWebBrowserNxSettingsSpecifications());
        admin.addWebBrowserNxShortcut(props("news", "http://news.localhost/"));
        assertTrue(admin.getWebBrowserNxShortcutSpecifications().contains("news=http://news.localhost/"));
        // Removal goes by key alone; the value is empty, and afterwards the listing is empty.
        admin.removeWebBrowserNxShortcut(props("news", ""));
        assertEquals("", admin.getWebBrowserNxShortcutSpecifications());
    }

    /**
     * Reads the user and administrator CAC flags from the current admin auth settings table.
     */
    private void assertCac(String user, String administrator) throws IOException {
        Hashtable<String, Object> auth = admin.getAdminAuthSettings().current();
        assertEquals(user, auth.get("cac.user"));
        assertEquals(administrator, auth.get("cac.administrator"));
    }

    @Test
    public void cacAuthenticationIsEnabledAndDisabled() throws IOException {
        // Each call changes only its own flag: on/on, then user off, administrator off, user on.
        // Finally administrator on followed by disabling both gives off/off.
        admin.enableCacAuthentication();
        assertCac("on", "on");
        admin.disableUserCacAuthentication();
        assertCac("off", "on");
        admin.disableCacAdministratorAuthentication();
        assertCac("off", "off");
        admin.enableCacUserAuthentication();
        assertCac("on", "off");
        admin.enableCacAdministratorAuthentication();
        admin.disableCacAuthentication();
        assertCac("off", "off");
    }

    @Test
    public void systemSettingsAreWhatTheDeviceHolds() throws IOException {
        // Each settings object's current table must equal the server's table for the same path, so
        // reading passes values through unchanged.
        assertEquals(standIn.tables.get("/system/adminaccount"), admin.getAdminAccountSettings().current());
        assertEquals(standIn.tables.get("/system/status"), admin.getStatusSettings().current());
        assertEquals(standIn.tables.get("/system/snmp"), admin.getSnmpSettings().current());
        assertEquals(standIn.tables.get("/system/datetime"), admin.getDateTimeSettings().current());
        assertEquals(standIn.tables.get("/system/ipv4"), admin.getIPv4Settings().current());
        assertEquals(standIn.tables.get("/system/interface"), admin.getInterfaceSettings().current());
    }

    @Test
    public void observersFollowTheLogUntilDeleted() throws IOException {
        final List<Object> messages = new ArrayList<Object>();
        Observer observer = new Observer() {
            public void update(Observable source, Object message) {
                // Notifications come from the Configurator itself.
                assertTrue(source == admin);
                messages.add(message);
            }
        };
        // DEBUG level makes a get call log a message, and observers receive that message.
        admin.setLogLevel(Level.DEBUG);
        // Set before the observer is added, so the setter's own log message is not counted.
        admin.setCustomAuth("com.example.auth");
        admin.addObserver(observer);
        admin.getCustomAuth();
        // One get call gives one message, and it holds the stored package name.
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).toString().contains("com.example.auth"));
        admin.deleteObserver(observer);
        admin.getCustomAuth();
        admin.addObserver(observer);
        admin.deleteObservers();
        admin.getCustomAuth();
        // Neither the call after deleteObserver nor the one after deleteObservers reached the
        // observer, so the count stays at 1.
        assertEquals(1, messages.size());
    }

    @Test
    public void sessionConfiguratorHasNoSystemSettings() throws IOException {
        // The form without a password opens a session whose system settings calls throw an Error.
        Configurator session = Configurator.create(machine, "session-1");
        try {
            session.getStatusSettings();
            fail();
        } catch (Error expected) {
        }
        session.close();
    }

    /**
     * A remote Configurator rejects add with an Error.
     */
    @Test(expected = Error.class)
    public void remoteConfiguratorTakesNoListener() {
        admin.add(new ConfigurationListener() {
        });
    }
}
