/*
 * Tests RicohJavaDevice against a local DeviceStandIn HTTP server that is started fresh before
 * each test and stopped after it, so every test begins with applications app1 and app2 whose
 * priority and autostart are both "false", and with no uploads. Each test calls one or two device
 * methods, then checks either what the device returned or the server's public state, the apps map
 * and the uploads list. The server must be started before the device is built, because the
 * device's address needs the port the server actually bound.
 */
package ricoh.rxop.rxinst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.DeviceStandIn;

public class RicohJavaDeviceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DeviceStandIn standIn;
    private RicohJavaDevice device;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, so parallel or repeated runs don't collide; the
        // bound port is read back through port().
        standIn = DeviceStandIn.start(0, "app1", "app2");
        device = new RicohJavaDevice("localhost:" + standIn.port());
    }

    @After
    public void stop() {
        standIn.stop();
    }

    // The panel's category is read by a hidden (blank) XPath, so it names no type.
    @Test
    public void mfpCheckReadsThePanel() throws Exception {
        assertFalse(device.isMFP());
    }

    // The selected media is read by a hidden (blank) XPath, so no mount is found.
    @Test
    public void locationIsTheSelectedMount() throws Exception {
        assertEquals("", device.getApplicationLocation());
    }

    @Test
    public void stackSizeIsTheBodyOfTheAnswer() throws Exception {
        // The server sends a success description line followed by "262144"; the device is expected
        // to return only that body text.
        assertEquals(standIn.stackSizeDefault, device.getDefaultStackSize());
    }

    @Test
    public void priorityAndAutoStartChangeTheApplication() throws Exception {
        device.setPriority("app2", true);
        device.setAutoStart("app2", true);
        assertEquals("true", standIn.apps.get("app2").get("priority"));
        assertEquals("true", standIn.apps.get("app2").get("autostart"));
        assertEquals("false", standIn.apps.get("app1").get("priority"));
    }

    @Test
    public void anUnknownApplicationIsRefused() throws Exception {
        try {
            // app9 is not installed, so the server answers 404; the device must turn that into an
            // IOException whose message carries the status code.
            device.setPriority("app9", true);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("404"));
        }
    }

    // The SDK version and the converter's file names are hidden (blank): repackaging fails before any upload.
    @Test
    public void installEndsInTheRepackagingError() throws Exception {
        // Builds a minimal zip with an app.xml naming the application and a three-byte entry under
        // lib.
        File zip = folder.newFile("sample.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("app.xml"));
        out.write("<app><name>sample</name></app>".getBytes("UTF-8"));
        out.putNextEntry(new ZipEntry("lib/Main.class"));
        out.write(new byte[] { 1, 2, 3 });
        // Closing writes the zip's central directory; without it the file could not be read as a
        // zip.
        out.close();
        try {
            device.install(zip, false);
            fail();
        } catch (PackageRepackException e) {
            // An empty uploads list proves no install request reached the server before the
            // exception.
            assertTrue(standIn.uploads.isEmpty());
        }
    }
}
