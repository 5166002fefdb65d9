/*
 * A stand-in for the device, not the device: a small HTTP server on the JDK's own server that
 * answers the library's requests from state it keeps in memory. It checks no credentials.
 * Start it with: java stubs/standin/DeviceStandIn.java PORT [APPLICATION_ID ...]
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs an in-memory HTTP server on localhost. Handling is synchronized, so each request alone
 * reads a multipart body into named parts and then dispatches on the path. The root path and
 * /logout only count calls, /panel and /stacksize give fixed answers after a blank description
 * line, /apps/FLAG sets that flag of an installed application and lists all applications as XML,
 * and /install records the parts and answers 202. Any other path splits into a resource and a
 * last-segment operation (set, merge, add, remove, get, read) applied to a key-value table, which
 * set, merge and add create if absent. Other cases answer 404.
 */
public class DeviceStandIn {
    /** The description line of a success: its fields are blank. */
    private static final String SUCCESS = "result=;subject=;detail=;extra=\n";

    public final String category = "MFP";
    public final String media = "<media name=\"sd\" mount=\"/mnt/sd\" free=\"1048576\"/>";
    public final String stackSizeDefault = "262144";
    /** Installed applications by id, each with its priority and auto start. */
    public final Map<String, Map<String, String>> apps = new LinkedHashMap<>();
    /** The parts of each install upload. */
    public final List<Map<String, String>> uploads = new ArrayList<>();
    /** Tables by resource (path without its operation, then # and the id part, if any). */
    public final Map<String, Map<String, String>> tables = new HashMap<>();
    public int listenerRequests;
    public int logouts;

    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        DeviceStandIn device = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("device stand-in on port " + device.port() + ", applications " + device.apps.keySet());
    }

    /** Starts the stand-in on the port (0 for a free one) with the given applications installed. */
    public static DeviceStandIn start(int port, String... appIds) throws IOException {
        return new DeviceStandIn(port, appIds);
    }

    private DeviceStandIn(int port, String[] appIds) throws IOException {
        for (String id : appIds) {
            apps.put(id, table("priority", "false", "autostart", "false"));
        }
        tables.put("/system/adminaccount", table("id", "admin"));
        tables.put("/system/adminauth", table("cac.user", "off", "cac.administrator", "off"));
        tables.put("/system/status", table("status", "ready"));
        tables.put("/system/snmp", table("snmp", "on", "community", "public"));
        tables.put("/system/datetime", table("timezone", "UTC", "ntp", "off"));
        tables.put("/system/ipv4", table("dhcp", "on"));
        tables.put("/system/interface", table("interface", "ethernet"));
        tables.put("/browser/settings", table());
        tables.put("/browser/shortcut", table());
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> parts = parts(exchange);
        int status = 200;
        String answer = "";
        Map<String, String> app = apps.get(parts.get("id"));
        if (path.equals("/")) {
            listenerRequests++;
        } else if (path.equals("/logout")) {
            logouts++;
        } else if (path.equals("/panel")) {
            answer = SUCCESS + "<panel category=\"" + category + "\">" + media + "</panel>";
        } else if (path.equals("/stacksize")) {
            answer = SUCCESS + stackSizeDefault;
        } else if (path.startsWith("/apps/")) {
            String flag = path.substring(6);
            if (app == null || !parts.containsKey(flag)) {
                status = 404;
                answer = "<error>no application " + parts.get("id") + "</error>";
            } else {
                app.put(flag, parts.get(flag));
                answer = "<apps>" + appsXml() + "</apps>";
            }
        } else if (path.equals("/install")) {
            uploads.add(parts);
            status = 202;
        } else {
            int slash = path.lastIndexOf('/');
            String operation = path.substring(slash + 1);
            String id = parts.remove("id");
            String resource = path.substring(0, slash) + (id == null ? "" : "#" + id);
            Map<String, String> table = tables.get(resource);
            if (table == null && Arrays.asList("set", "merge", "add").contains(operation)) {
                tables.put(resource, table = table());
            }
            if (table == null) {
                status = 404;
            } else if (operation.equals("set")) {
                table.clear();
                table.putAll(parts);
            } else if (operation.equals("merge") || operation.equals("add")) {
                table.putAll(parts);
            } else if (operation.equals("remove")) {
                table.keySet().removeAll(parts.keySet());
            } else if (operation.equals("get")) {
                StringBuilder lines = new StringBuilder();
                for (Map.Entry<String, String> entry : table.entrySet()) {
                    lines.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
                }
                answer = lines.toString();
            } else if (operation.equals("read") && table.containsKey("content")) {
                answer = table.get("content");
            } else {
                status = 404;
            }
        }
        if (status == 404 && answer.isEmpty()) {
            answer = "unknown request " + path;
        }
        byte[] body = answer.getBytes(StandardCharsets.ISO_8859_1);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String appsXml() {
        StringBuilder xml = new StringBuilder();
        for (Map.Entry<String, Map<String, String>> app : apps.entrySet()) {
            xml.append("<app id=\"").append(app.getKey()).append("\" priority=\"").append(app.getValue().get("priority"))
                    .append("\" autostart=\"").append(app.getValue().get("autostart")).append("\"/>");
        }
        return xml.toString();
    }

    private static Map<String, String> table(String... keysAndValues) {
        Map<String, String> table = new TreeMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            table.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return table;
    }

    /** The parts of a multipart body by name, each value's bytes kept as ISO-8859-1 characters. */
    private static Map<String, String> parts(HttpExchange exchange) throws IOException {
        Map<String, String> parts = new HashMap<>();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String body = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head > name && name >= 0) {
                parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(head + 4, part.length() - 2));
            }
        }
        return parts;
    }
}
