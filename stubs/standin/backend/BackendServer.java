/*
 * Backend stand-in: the app's server is not here, so this small HTTP server on this machine (JDK
 * HttpServer) answers the app's endpoints from what it receives and from its state (users, sessions,
 * app versions), seeded from stubs/standin/backend/backend-data.json. Messages use the app's envelope:
 * in {headers, request:{encParams: SM4 hex}} (or a plain request object), out {code, message, response}
 * with the response SM4-encrypted where the app decrypts it. SM4 is BouncyCastle's, with the key of the
 * app's settings file; the port is the one of the current build type's baseUrl there.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    public static final Path DEFAULT_DATA = Paths.get("stubs/standin/backend/backend-data.json");
    public static final Path SETTINGS = Paths.get("src/main/assets/settings.properties");

    static final String OK = "0000000";
    static final String TOKEN_INVALID = "2013012";
    static final String BAD_REQUEST = "1000001";

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final String sm4Key;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** Starts on the port of the app's settings, with the default data. */
    public static BackendServer start() throws IOException {
        return start(DEFAULT_DATA);
    }

    public static BackendServer start(Path dataFile) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = Files.newInputStream(SETTINGS)) {
            settings.load(in);
        }
        String buildType = settings.getProperty("app.buildType");
        int port = URI.create(settings.getProperty("env." + buildType + ".baseUrl")).getPort();
        return new BackendServer(port, settings.getProperty("keys.sm4"),
                JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    BackendServer(int port, String sm4Key, JsonObject data) throws IOException {
        this.sm4Key = sm4Key;
        this.data = data;
        if (data.has("sessions")) {
            for (Map.Entry<String, JsonElement> session : data.getAsJsonObject("sessions").entrySet()) {
                sessions.put(session.getKey(), session.getValue().getAsString());
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.setExecutor(executor);
        server.createContext("/apiaccount/version/verify", exchange -> handle(exchange, this::verifyVersion));
        server.createContext("/apiaccount/checkLogin", exchange -> handle(exchange, this::checkLogin));
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** One endpoint: the request object in, the reply envelope out. */
    interface Endpoint {
        JsonObject answer(JsonObject request) throws Exception;
    }

    /** How many requests a path has had. */
    public int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    private void handle(HttpExchange exchange, Endpoint endpoint) throws IOException {
        requests.merge(exchange.getHttpContext().getPath(), 1, Integer::sum);
        JsonObject reply;
        try {
            JsonObject body = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            reply = endpoint.answer(requestOf(body));
        } catch (Exception e) {
            reply = reply(BAD_REQUEST, "参数错误", null);
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request object: decrypted encParams, or the plain request. */
    private JsonObject requestOf(JsonObject body) throws Exception {
        JsonObject request = body.has("request") ? body.getAsJsonObject("request") : body;
        if (request.has("encParams")) {
            return JsonParser.parseString(sm4(false, request.get("encParams").getAsString())).getAsJsonObject();
        }
        return request;
    }

    private static JsonObject reply(String code, String message, String response) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.addProperty("response", response);
        return reply;
    }

    private JsonObject encrypted(Object response) throws Exception {
        return reply(OK, "成功", sm4(true, gson.toJson(response)));
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** /apiaccount/version/verify: the newest version of the platform against the app's version. */
    JsonObject verifyVersion(JsonObject request) throws Exception {
        String appVersion = text(request, "version");
        if (text(request, "appId").isEmpty() || appVersion.isEmpty()) {
            return reply(BAD_REQUEST, "参数错误：appId、version 不能为空", null);
        }
        JsonObject newest = null;
        for (JsonElement element : data.getAsJsonArray("versions")) {
            JsonObject version = element.getAsJsonObject();
            if (text(version, "platform").equals(text(request, "platform"))
                    && (newest == null || compareVersions(text(version, "version"), text(newest, "version")) > 0)) {
                newest = version;
            }
        }
        JsonObject result = new JsonObject();
        boolean update = newest != null && compareVersions(text(newest, "version"), appVersion) > 0;
        result.addProperty("lastedFlag", update ? "0" : "1");
        result.addProperty("forceFlag", update ? text(newest, "forceFlag") : "0");
        result.addProperty("noPromptFlag", "0");
        result.addProperty("downloadUrl", update ? text(newest, "downloadUrl") : "");
        result.addProperty("description", update ? text(newest, "description") : "");
        result.addProperty("targetVersion", update ? text(newest, "version") : appVersion);
        result.addProperty("md5", update ? text(newest, "md5") : "");
        return encrypted(result);
    }

    /** /apiaccount/checkLogin: whether the token is a live session. */
    JsonObject checkLogin(JsonObject request) {
        if (!sessions.containsKey(text(request, "token"))) {
            return reply(TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        return reply(OK, "成功", null);
    }

    static int compareVersions(String a, String b) {
        int[] x = Arrays.stream(a.split("\\.")).mapToInt(Integer::parseInt).toArray();
        int[] y = Arrays.stream(b.split("\\.")).mapToInt(Integer::parseInt).toArray();
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? x[i] : 0, i < y.length ? y[i] : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    String sm4(boolean encrypt, String text) throws Exception {
        byte[] input = encrypt ? text.getBytes(StandardCharsets.UTF_8) : Hex.decode(text);
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(encrypt, new KeyParameter(Hex.decode(sm4Key)));
        byte[] out = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, out, 0);
        length += cipher.doFinal(out, length);
        byte[] result = Arrays.copyOf(out, length);
        return encrypt ? Hex.toHexString(result) : new String(result, StandardCharsets.UTF_8);
    }
}
