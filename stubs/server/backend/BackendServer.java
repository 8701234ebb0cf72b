// Stand-in for the app's back-end server, which is not to be had: a small HTTP server on this
// machine that really keeps the registered devices. Start it alone with
//   java stubs/server/backend/BackendServer.java 18080
// reg_device stores the posted form under its device_id and refuses a request without one;
// info_sync answers the stored record of a known device and refuses an unknown one.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    public final HttpServer http;

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/reg_device", exchange -> {
            Map<String, String> form = readForm(exchange);
            String id = form.get("device_id");
            if (id == null || id.isEmpty()) {
                answer(exchange, 400, "device_id missing");
            } else {
                devices.put(id, form);
                answer(exchange, 200, encode(form));
            }
        });
        http.createContext("/info_sync", exchange -> {
            Map<String, String> device = devices.get(readForm(exchange).get("device_id"));
            if (device == null) {
                answer(exchange, 404, "unknown device");
            } else {
                answer(exchange, 200, encode(device));
            }
        });
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new TreeMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static String encode(Map<String, String> form) throws IOException {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            out.append(out.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        return out.toString();
    }

    static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println(exchange.getRequestURI() + " -> " + status + " " + text);
    }

    public static void main(String[] args) throws IOException {
        new BackendServer(Integer.parseInt(args[0]));
        System.out.println("back end listening on port " + args[0]);
    }
}
