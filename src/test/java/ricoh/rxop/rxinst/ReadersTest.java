/*
 * Checks the response reader classes. Each test posts with HttpClient to an in-process HttpServer
 * that replies with a chosen status and body, then hands the executed PostMethod to a reader.
 * XmlHttpResponse splits a first line of semicolon-separated fields from an XML or text body, and
 * HttpResponseData parses the whole body. AppEntryList, AppDescriptorLoader and PanelConfig read
 * on top of these and answer blank or empty values; AppConfig reads an input stream instead. A new
 * server is started before each test and stopped after it.
 */
package ricoh.rxop.rxinst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The readers of device responses, fed by a local server. Their hidden strings (XPath
 * expressions included) are blank, so XPath lookups select nothing: fields read blank, lists empty.
 */
public class ReadersTest {

    /** A local server that answers every request with the status and body it was last given. */
    static final class Answering {
        private final HttpServer server;
        /**
         * Volatile because post writes these on the test thread while the server's handler thread
         * reads them.
         */
        private volatile int status;
        private volatile byte[] body;

        Answering() throws IOException {
            server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", exchange -> {
                // A length of -1 tells HttpServer there is no body, whereas 0 would mean a chunked
                // body of unknown length, so an empty body maps to -1.
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }

        /** Posts to the server, which answers the given status and body; answers the executed method. */
        PostMethod post(int status, String body) throws IOException {
            // Status and body are set before the request is sent, so requests must come one at a
            // time.
            this.status = status;
            this.body = body.getBytes(StandardCharsets.UTF_8);
            PostMethod post = new PostMethod("http://localhost:" + server.getAddress().getPort() + "/dev/op");
            // Blocks until the response arrives; the reader then takes the status and body from
            // the returned method.
            new HttpClient().executeMethod(post);
            return post;
        }

        void stop() {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    /**
     * A first line with all four fields empty; PanelConfig reads its document only when the
     * subject is blank.
     */
    private static final String LINE = "result=;subject=;detail=;extra=\n";
    /**
     * A small document whose root element is panel.
     */
    private static final String XML = "<panel><app name=\"a\">x</app></panel>";

    private Answering device;

    @Before
    public void start() throws IOException {
        device = new Answering();
    }

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void xmlHttpResponseSplitsTheDescriptionLineAndReadsTheBody() throws Exception {
        // The fields fill kind, subject, detail and extra in that order, and the rest of the body
        // is parsed as the document.
        XmlHttpResponse xml = new XmlHttpResponse(device.post(200, "result=OK;subject=S;detail=D;extra=E\n" + XML));
        assertEquals(200, xml.getStatusCode());
        assertEquals("OK", xml.getKind());
        assertEquals("S", xml.getSubject());
        assertEquals("D", xml.getDetail());
        assertEquals("E", xml.getExtra());
        assertEquals("panel", xml.getXmlDocument().getRootElement().getName());
        // The body text is empty when the rest parses as XML.
        assertEquals("", xml.getBody());

        // A body that is not XML is kept as text and no document is set. A line with only three
        // fields is accepted, and extra then reads "".
        XmlHttpResponse text = new XmlHttpResponse(device.post(200, "result=NG;subject=;detail=why\n262144"));
        assertEquals("NG", text.getKind());
        assertEquals("", text.getSubject());
        assertEquals("why", text.getDetail());
        assertEquals("", text.getExtra());
        assertEquals("262144", text.getBody());
        assertNull(text.getXmlDocument());

        // A line with no fields, one field or two fields makes the constructor throw IOException.
        for (String line : new String[] {"no fields here", "result=OK", "result=OK;subject=S"}) {
            try {
                new XmlHttpResponse(device.post(200, line + "\n" + XML));
                fail("split " + line);
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void httpResponseDataParsesTheWholeBody() throws Exception {
        // With no first line, the whole body is the document.
        HttpResponseData data = new HttpResponseData(device.post(200, XML));
        assertEquals(200, data.getStatusCode());
        assertTrue(data.isSuccess());
        assertEquals("panel", data.getDocument().getRootElement().getName());
        assertTrue(data.isEmpty()); // its marker XPath is blank and selects nothing

        // Status 500 is not success, even with a valid document.
        assertFalse(new HttpResponseData(device.post(500, XML)).isSuccess());
    }

    @Test
    public void acceptedResponseIsAcceptedOnlyOn202() throws Exception {
        // Only 202 counts; 200 does not. Empty bodies are enough.
        assertTrue(new AcceptedResponse(device.post(202, "")).isAccepted());
        assertFalse(new AcceptedResponse(device.post(200, "")).isAccepted());
    }

    @Test
    public void appEntryListReadsNoEntriesThroughBlankXPaths() throws Exception {
        AppEntryList ok = new AppEntryList(new HttpResponseData(device.post(200, XML)));
        assertNotNull(ok.entries); // read, but the blank XPaths find no entry
        assertEquals(0, ok.getEntries().length);
        assertFalse(ok.containsEntry(""));
        assertNull(ok.findEntry(""));

        // A failed response leaves entries null, yet getEntries still answers an empty array.
        AppEntryList failed = new AppEntryList(new HttpResponseData(device.post(500, XML)));
        assertNull(failed.entries);
        assertEquals(0, failed.getEntries().length);
    }

    @Test
    public void appDescriptorLoaderBuildsABlankConfigOnlyOnSuccess() throws Exception {
        AppDescriptorLoader ok = new AppDescriptorLoader(new HttpResponseData(device.post(200, XML)));
        assertNotNull(ok.getConfig());
        // The config is built from blank values, so its key is "".
        assertEquals("", ok.getConfig().getKey());
        assertFalse(ok.isActive());
        assertFalse(ok.isReady());
        assertTrue(ok.isHidden()); // not visible to the user

        // A 500 response gives no config at all.
        assertNull(new AppDescriptorLoader(new HttpResponseData(device.post(500, XML))).getConfig());
    }

    @Test
    public void panelConfigReadsOnlyWithABlankSubjectAndKeepsItsApplicationList() throws Exception {
        // Every field reads blank and every list is empty, because nothing is found in the
        // document.
        PanelConfig panel = new PanelConfig(new XmlHttpResponse(device.post(200, LINE + XML)));
        assertEquals("", panel.getAppName());
        assertEquals("", panel.getCategory());
        assertEquals("", panel.getVersion());
        assertEquals("", panel.getMediaName());
        assertTrue(panel.getMediaList().isEmpty());
        assertEquals("", panel.getSelectedMount());
        // Unlike the other fields, the selected free space reads null rather than "".
        assertNull(panel.getSelectedFreeSpace());
        assertEquals(0, panel.getApps().length);

        try {
            // A blank subject with a body that is not XML makes PanelConfig throw
            // ConfigResponseException.
            new PanelConfig(new XmlHttpResponse(device.post(200, LINE + "no document")));
            fail("read a response without a document");
        } catch (ConfigResponseException expected) {
        }
        // With a subject it does not read at all, so a missing document is no fault.
        new PanelConfig(new XmlHttpResponse(device.post(200, "result=;subject=other;detail=;extra=\ntext")));

        // Two XLET entries and one SERVLET entry, told apart by their first argument, which
        // containsApp and findApp look up.
        AppEntry xlet = new AppEntry("one", "sd", "1", "", "", "p1", RicohJavaDeviceAppType.XLET, "");
        AppEntry servlet = new AppEntry("two", "sd", "1", "", "", "p2", RicohJavaDeviceAppType.SERVLET, "");
        AppEntry xlet2 = new AppEntry("three", "sd", "1", "", "", "p3", RicohJavaDeviceAppType.XLET, "");
        panel.addApps(new AppEntry[] {xlet, servlet, xlet2});
        assertTrue(panel.containsApp("two"));
        assertFalse(panel.containsApp("four"));
        // findApp answers the same object that was added.
        assertSame(servlet, panel.findApp("two"));
        assertNull(panel.findApp("four"));

        // Removing a type drops every entry of that type and keeps the rest in order.
        panel.removeAppsOfType(RicohJavaDeviceAppType.XLET);
        assertArrayEquals(new AppEntry[] {servlet}, panel.getApps());
        assertFalse(panel.containsApp("one"));
        assertEquals("", panel.getMountOf("sd")); // no media were read
    }

    @Test
    public void appConfigSkipsAByteOrderMarkAndRejectsBrokenXml() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The UTF-8 byte order mark EF BB BF comes before the XML declaration, and AppConfig still
        // parses the document.
        bytes.write(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
        bytes.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><app><id>x</id></app>".getBytes(StandardCharsets.UTF_8));
        AppConfig config = new AppConfig("demo", new ByteArrayInputStream(bytes.toByteArray()));
        // The name comes from the first argument, not from the document.
        assertEquals("demo", config.getName());
        // The application id and vendor read blank and the parameters empty, even though the
        // document holds an id element.
        assertEquals("", config.getAppId());
        assertEquals("", config.getVendor());
        assertTrue(config.getParameters().isEmpty());

        try {
            // The unclosed id element makes the constructor throw ConfigException.
            new AppConfig("broken", new ByteArrayInputStream("<app><id></app>".getBytes(StandardCharsets.UTF_8)));
            fail("parsed broken XML");
        } catch (ConfigException expected) {
        }
    }
}
