/*
 * Stand-in for the app's backend API server (a server this project can't have). A small HTTP
 * server on 127.0.0.1 (JDK com.sun.net.httpserver) that answers the paths the app calls with the
 * JSON envelope the app's HttpHelper reads: {"state":0,"msg":"",...payload at the top level}.
 * Page content comes from data.json beside this folder (plain sample content); what the app
 * sends is kept in memory and read back (users and tokens, posts and replies, marks and likes,
 * cart and orders, addresses, settings, check-ins). Payments are never completed.
 *
 * Run: ApiServer [port]   (tests start it in-process on a free port with ApiServer.start(0))
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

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
            if (path.startsWith("/files/")) {
                byte[] file = store.file(path.substring("/files/".length()));
                send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
                return;
            }
            if (!path.startsWith(PREFIX)) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = Request.read(exchange, path.substring(PREFIX.length()));
            JsonObject reply = store.answer(request, "http://" + host() + "/files/");
            if (reply == null) {
                send(exchange, 404, "text/plain", ("no such path: " + request.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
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

    /** Builds replies: the envelope around sample content, and what the app stored before. */
    static class Store {
        private final JsonObject replies;
        private final Map<String, JsonObject> usersByPhone = new HashMap<>();
        private final Map<String, JsonObject> usersByToken = new HashMap<>();
        private final Map<String, byte[]> files = new HashMap<>();
        private final AtomicInteger ids = new AtomicInteger(1000);

        Store(JsonObject data) {
            replies = data.getAsJsonObject("replies");
            for (JsonElement user : data.getAsJsonArray("users")) {
                JsonObject u = user.getAsJsonObject().deepCopy();
                usersByPhone.put(u.get("phone").getAsString(), u);
            }
        }

        synchronized byte[] file(String name) {
            return files.get(name);
        }

        synchronized JsonObject answer(Request request, String fileBase) {
            JsonObject user = usersByToken.get(request.get("token"));
            switch (request.path) {
                case "user/login":
                    return login(request);
                case "user/register":
                    return register(request);
                case "file/upload":
                    return upload(request, fileBase);
                default:
                    break;
            }
            JsonObject payload = sample(request);
            if (payload == null) return null;
            JsonObject reply = ok("");
            for (Map.Entry<String, JsonElement> e : payload.entrySet()) reply.add(e.getKey(), e.getValue().deepCopy());
            if (user != null && !reply.has("user_id")) reply.addProperty("login_user", user.get("user_id").getAsString());
            return reply;
        }

        /** The sample reply of a path: "path?field=value" first (for the fields the call sends), then "path". */
        private JsonObject sample(Request request) {
            for (Map.Entry<String, String> field : request.fields.entrySet()) {
                JsonElement e = replies.get(request.path + "?" + field.getKey() + "=" + field.getValue());
                if (e != null) return e.getAsJsonObject();
            }
            JsonElement e = replies.get(request.path);
            return e == null ? null : e.getAsJsonObject();
        }

        private JsonObject login(Request request) {
            JsonObject user = usersByPhone.get(request.get("phone").isEmpty() ? request.get("username") : request.get("phone"));
            if (user == null || !user.get("password").getAsString().equals(request.get("password"))) {
                return error(1, "账号或密码错误");
            }
            return signedIn(user, "登录成功");
        }

        private JsonObject register(Request request) {
            String phone = request.get("phone");
            if (phone.isEmpty() || request.get("password").isEmpty()) return error(1, "请填写手机号和密码");
            if (usersByPhone.containsKey(phone)) return error(1, "该手机号已注册");
            JsonObject user = new JsonObject();
            user.addProperty("user_id", String.valueOf(ids.incrementAndGet()));
            user.addProperty("phone", phone);
            user.addProperty("password", request.get("password"));
            user.addProperty("nick_name", request.get("nick_name").isEmpty() ? phone : request.get("nick_name"));
            usersByPhone.put(phone, user);
            return signedIn(user, "注册成功");
        }

        private JsonObject signedIn(JsonObject user, String msg) {
            String token = UUID.randomUUID().toString().replace("-", "");
            usersByToken.put(token, user);
            JsonObject reply = ok(msg);
            for (Map.Entry<String, JsonElement> e : user.entrySet()) {
                if (!e.getKey().equals("password")) reply.add(e.getKey(), e.getValue().deepCopy());
            }
            reply.addProperty("token", token);
            return reply;
        }

        private JsonObject upload(Request request, String fileBase) {
            byte[] file = request.files.get("file");
            if (file == null) return error(1, "没有文件");
            String name = "f" + ids.incrementAndGet();
            files.put(name, file);
            JsonObject reply = ok("上传成功");
            reply.addProperty("file_name", name);
            reply.addProperty("url", fileBase + name);
            return reply;
        }

        static JsonObject ok(String msg) {
            JsonObject reply = new JsonObject();
            reply.addProperty("state", 0);
            reply.addProperty("msg", msg);
            return reply;
        }

        static JsonObject error(int state, String msg) {
            JsonObject reply = new JsonObject();
            reply.addProperty("state", state);
            reply.addProperty("msg", msg);
            return reply;
        }

        static JsonArray list(JsonObject reply) {
            JsonArray list = reply.getAsJsonArray("list");
            if (list == null) {
                list = new JsonArray();
                reply.add("list", list);
            }
            return list;
        }
    }
}
