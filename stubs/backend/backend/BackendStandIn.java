// Stand-in for the app's backend, which can't be had here (see the README): a local server in its place.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine that
 * answers every action of network/RequestConfig.kt (POST app/bokeapk.php, a multipart form whose
 * "action" field names the operation) with the app's envelope {status, data}. Content comes from
 * data.json beside it ("{base}" in it becomes this server's address); users, codes and feedback are
 * its own state. Sign-in is a plain stand-in: codes are printed, not sent. Activation (jihuo) is a
 * licence check, which this stand-in always refuses. It also serves the files/ folder and an APK
 * it makes for the update download.
 */
public class BackendStandIn {
    public static final String APK_PATH = "app/download/";
    private static final int PAGE_SIZE = 10;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final Path folder;
    private JsonObject data;
    private final HttpServer server;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private final Map<String, Integer> requests = new LinkedHashMap<>();
    private long nextUserId = 1001;
    private long logins;

    /** One feedback as received: its fields and the files of pics[]. */
    public static class Feedback {
        public final Map<String, String> fields;
        public final Map<String, byte[]> files;

        Feedback(Map<String, String> fields, Map<String, byte[]> files) {
            this.fields = fields;
            this.files = files;
        }
    }

    /** Listens on localhost at port (0 picks a free one), serving the data of folder/data.json. */
    public BackendStandIn(Path folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        reset();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** The folder of this source file, where data.json lies, from the project root. */
    public static Path defaultFolder() {
        return Paths.get("stubs", "backend");
    }

    /** Back to the state data.json describes: its content and users, no codes, feedback or counts. */
    public synchronized void reset() throws IOException {
        String text = new String(Files.readAllBytes(folder.resolve("data.json")), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{base}", baseUrl())).getAsJsonObject();
        users.clear();
        codes.clear();
        feedback.clear();
        requests.clear();
        for (JsonElement user : data.getAsJsonArray("users")) {
            register(user.getAsJsonObject().get("phone").getAsString(), user.getAsJsonObject());
        }
    }

    public BackendStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** The data.json entry of that name, which a test may change. */
    public JsonObject data() {
        return data;
    }

    /** The last code made for phone, as a user would read it from the console. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public synchronized JsonObject user(String phone) {
        return users.get(phone);
    }

    /** How many requests of that action have come in. */
    public synchronized int requests(String action) {
        return requests.getOrDefault(action, 0);
    }

    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/app/bokeapk.php") && exchange.getRequestMethod().equals("POST")) {
                Form form = Form.parse(exchange.getRequestHeaders().getFirst("Content-Type"),
                        readAll(exchange.getRequestBody()));
                JsonObject answer = answer(form);
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/" + APK_PATH)) {
                send(exchange, 200, "application/vnd.android.package-archive", apk());
            } else if (path.startsWith("/files/") && !path.contains("..")) {
                Path file = folder.resolve(path.substring(1));
                if (Files.isRegularFile(file)) {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    synchronized JsonObject answer(Form form) {
        String action = form.field("action");
        requests.merge(String.valueOf(action), 1, Integer::sum);
        switch (action == null ? "" : action) {
            case "banner":
            case "lanmu":
            case "sucai":
            case "mbanner":
            case "mlanmu":
            case "szlanmu":
                return success(data.get(action));
            case "liebiao":
                return success(page("1"));
            case "gengduo":
                return success(page(form.field("page")));
            case "mzsm":
                return success(data.get("mzsm"));
            case "apkversion": {
                JsonObject version = data.getAsJsonObject("apkversion").deepCopy();
                version.addProperty("url", baseUrl() + APK_PATH + version.remove("apk").getAsString());
                return success(version);
            }
            case "checkmobile":
                return users.containsKey(form.field("mobile")) ? success(new JsonPrimitive("已注册")) : fail("该手机号未注册");
            case "getcode":
                return getCode(form);
            case "login":
                return login(form);
            case "getuserinfo": {
                JsonObject user = signedIn(form);
                return user == null ? fail("登录已失效，请重新登录") : success(userModel(user));
            }
            case "deleteuserinfo": {
                JsonObject user = signedIn(form);
                if (user == null) return fail("登录已失效，请重新登录");
                users.remove(user.get("phone").getAsString());
                return success(new JsonPrimitive("注销成功"));
            }
            case "share": {
                JsonObject user = signedIn(form);
                if (user == null) return fail("登录已失效，请重新登录");
                JsonObject share = data.getAsJsonObject("share").deepCopy();
                share.addProperty("url", share.get("url").getAsString() + "?id=" + user.get("id").getAsLong());
                return success(share);
            }
            case "wtfk":
                if (form.field("content") == null || form.field("content").isBlank()) return fail("请输入反馈内容");
                feedback.add(new Feedback(form.fields, form.files));
                return success(new JsonPrimitive("提交成功"));
            case "jihuo":
                // A licence check: this stand-in has no codes and refuses every one.
                return fail("激活码无效");
            default:
                return fail("未知请求");
        }
    }

    private JsonArray page(String pageText) {
        JsonArray all = data.getAsJsonArray("gengduo");
        JsonArray page = new JsonArray();
        int number;
        try {
            number = Integer.parseInt(pageText);
        } catch (NumberFormatException e) {
            return page;
        }
        for (int i = (number - 1) * PAGE_SIZE; number > 0 && i < number * PAGE_SIZE && i < all.size(); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private JsonObject getCode(Form form) {
        String phone = form.field("mobile");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) return fail("手机号格式错误");
        if (!users.containsKey(phone) && !validInvite(form.field("yaoqingma"))) return fail("邀请码无效");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        System.out.println("[backend stand-in] verification code for " + phone + ": " + code);
        return success(new JsonPrimitive("验证码已发送"));
    }

    private JsonObject login(Form form) {
        String phone = form.field("mobile");
        String code = form.field("code");
        String password = form.field("password");
        JsonObject user = users.get(phone);
        boolean codeOk = code != null && code.equals(codes.get(phone));
        if (user == null) {
            if (!validInvite(form.field("yaoqingma"))) return fail("邀请码无效");
            if (!codeOk) return fail("验证码错误");
            JsonObject fresh = new JsonObject();
            fresh.addProperty("phone", phone);
            fresh.addProperty("nickname", phone.substring(0, 3) + "****" + phone.substring(7));
            fresh.addProperty("introduction", "新用户");
            fresh.addProperty("invitedBy", form.field("yaoqingma"));
            user = register(phone, fresh);
        } else if (!codeOk && (password == null || !user.has("password") || !password.equals(user.get("password").getAsString()))) {
            return fail(code != null ? "验证码错误" : "密码错误");
        }
        codes.remove(phone);
        user.addProperty("last_login_time", String.valueOf(System.currentTimeMillis() + logins++));
        return success(userModel(user));
    }

    private boolean validInvite(String code) {
        if (code == null) return false;
        for (JsonElement valid : data.getAsJsonArray("inviteCodes")) {
            if (valid.getAsString().equalsIgnoreCase(code)) return true;
        }
        return false;
    }

    private JsonObject register(String phone, JsonObject user) {
        user.addProperty("id", nextUserId++);
        user.addProperty("last_login_time", "0");
        users.put(phone, user);
        return user;
    }

    /** The user whose id and last_login_time the form sends, null when none matches. */
    private JsonObject signedIn(Form form) {
        for (JsonObject user : users.values()) {
            if (user.get("id").getAsString().equals(form.field("id"))
                    && user.get("last_login_time").getAsString().equals(form.field("last_login_time"))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject userModel(JsonObject user) {
        JsonObject model = new JsonObject();
        model.add("id", user.get("id"));
        model.add("last_login_time", user.get("last_login_time"));
        model.add("username", user.get("phone"));
        model.addProperty("jihuo", 0);
        model.add("headpic", user.has("headpic") ? user.get("headpic") : JsonNull.INSTANCE);
        model.add("nickname", user.get("nickname"));
        model.add("introduction", user.get("introduction"));
        return model;
    }

    private static JsonObject success(JsonElement payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("data", payload == null ? JsonNull.INSTANCE : payload);
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "fail");
        answer.addProperty("data", message);
        return answer;
    }

    /** A minimal package for the update download: a zip holding a manifest placeholder. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("version " + data.getAsJsonObject("apkversion").get("banbenming").getAsString())
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (in) {
            return in.readAllBytes();
        }
    }

    /** A multipart/form-data body: its text fields and its files. */
    static class Form {
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String field(String name) {
            return fields.get(name);
        }

        static Form parse(String contentType, byte[] body) {
            Form form = new Form();
            if (contentType == null || !contentType.contains("boundary=")) return form;
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, partStart);
                if (next < 0 || partStart >= body.length) break;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                String name = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                if (filename != null) {
                    form.files.put(filename, content);
                } else if (name != null) {
                    form.fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
                start = next;
            }
            return form;
        }

        private static String attribute(String headers, String key) {
            int at = headers.indexOf("; " + key + "=\"");
            if (at < 0) return null;
            int from = at + key.length() + 4;
            return headers.substring(from, headers.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }
}
