/*
 * Stand-in for the app's backend API server (a server this project can't have). A small HTTP
 * server on 127.0.0.1 (JDK com.sun.net.httpserver) that answers the paths the app calls with the
 * JSON envelope the app's HttpHelper reads: {"state":0,"msg":"",...payload at the top level}.
 * Page content comes from data.json beside this folder (plain sample content); what the app
 * sends is kept in memory and read back by Store (users and tokens, posts and replies, marks and
 * likes, cart and orders, addresses, settings, check-ins). Payments are never completed.
 * Besides /v4/<path> it serves the HTML pages of data.json "pages" (browser routes), uploaded
 * files, plain placeholder PNGs and the sample upgrade APK under /files/.
 *
 * Run: ApiServer [port]   (tests start it in-process on a free port with ApiServer.start(0))
 * Sample login: 13800000000 / 123456 (also 13800000001 and 13800000002, same password);
 * forum moderator (may move topics): 13800000003 / 123456.
 */
package apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {

    /** The base path every API call goes under: getBaseUrl() = http://host:port/v4/ */
    static final String PREFIX = "/v4/";

    private final HttpServer server;
    private final JsonObject data;
    private final Store store;

    private ApiServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        this.store = new Store(data);
    }

    /** Starts the server on 127.0.0.1 at the given port (0 = a free one). */
    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer api = new ApiServer(http, loadData());
        http.createContext("/", api::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The host the app's api_host preference takes: 127.0.0.1:port */
    public String host() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    static JsonObject loadData() throws IOException {
        File file = new File(System.getProperty("apiserver.data", "stubs/api-server/data.json"));
        return new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String server = "http://" + host();
            if (path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                byte[] file = store.file(name);
                if (file == null && name.endsWith(".png")) {
                    send(exchange, 200, "image/png", placeholder(name));
                    return;
                }
                if (file == null && name.endsWith(".mp4")) {
                    // The sample videos (course videos, help videos): plain bytes, for download and play.
                    send(exchange, 200, "video/mp4", sampleVideo(name));
                    return;
                }
                if (file == null && name.endsWith(".apk")) {
                    // The upgrade config/config offers: a few bytes standing for the APK.
                    send(exchange, 200, "application/vnd.android.package-archive", ("stand-in for " + name).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
                return;
            }
            if (!path.startsWith(PREFIX)) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String apiPath = path.substring(PREFIX.length());
            JsonObject pages = data.getAsJsonObject("pages");
            if (pages.has(apiPath)) {
                // The pages a "browser"/"webview" route opens (WebBaseViewActivity loads them with GET).
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                        + pages.get(apiPath).getAsString() + "</body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (apiPath.equals("user/imageCode")) {
                // The image-code dialog loads this as a picture (a plain one: no code is ever asked for).
                send(exchange, 200, "image/png", placeholder("code"));
                return;
            }
            Request request = Request.read(exchange, apiPath);
            JsonObject reply = store.answer(request, server);
            if (reply == null) {
                send(exchange, 404, "text/plain", ("no such path: " + request.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            // Media urls in the sample content are written as ${server}/files/...: this server.
            String text = reply.toString().replace("${server}", server);
            send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The sample images (default avatars): a plain square whose colour follows the name. */
    static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.9f)));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A sample video file: 256 KB of bytes that follow the name (nothing plays them here). */
    static byte[] sampleVideo(String name) {
        byte[] bytes = new byte[256 * 1024];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (name.hashCode() + i);
        return bytes;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer api = start(port);
        System.out.println("API server stand-in on http://" + api.host() + PREFIX);
    }

    /** One call: its path and the fields of its query string and form or multipart body. */
    static class Request {
        final String path;
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Request(String path) {
            this.path = path;
        }

        String get(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        static Request read(HttpExchange exchange, String path) throws IOException {
            Request request = new Request(path);
            parseForm(exchange.getRequestURI().getRawQuery(), request.fields);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), request.fields);
            }
            return request;
        }

        static void parseForm(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        static void parseMultipart(byte[] body, String boundary, Request request) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) continue;
                String head = part.substring(0, headEnd);
                String content = part.substring(headEnd + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = attribute(head, "name");
                if (name == null) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (attribute(head, "filename") != null) {
                    request.files.put(name, bytes);
                } else {
                    request.fields.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        static String attribute(String head, String name) {
            int at = head.indexOf(" " + name + "=\"");
            if (at < 0) at = head.indexOf(";" + name + "=\"");
            if (at < 0) return null;
            int start = head.indexOf('"', at) + 1;
            return head.substring(start, head.indexOf('"', start));
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
