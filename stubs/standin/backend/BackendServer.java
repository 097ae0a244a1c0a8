/*
 * Backend stand-in: the app's server is not here, so this small HTTP server on this machine (JDK
 * HttpServer) answers the app's endpoints from what it receives and from its state (users, sessions,
 * app versions, SMS codes, home menus, products, messages, dictionaries, uploads, scan records), seeded from stubs/standin/backend/backend-data.json. Messages use the app's envelope:
 * in {headers, request:{encParams: SM4 hex}} (or a plain request object), out {code, message, response}
 * with the response SM4-encrypted where the app decrypts it. SM4 is BouncyCastle's, with the key of the
 * app's settings file; the port is the one of the current build type's baseUrl there. Passwords are kept as
 * the app's login sends them: SM3 hex of the MD5 hex (BouncyCastle's SM3); register sends the MD5 hex only.
 * The SMS gateway is a plain stand-in: each code it "sends" is written to its SMS log (stdout and smsLog()).
 * The OCR service is a plain stand-in too: it reads a card's fields from a QR code in the card image
 * (a JSON object of the fields, decoded with zxing core); an image without one is refused.
 * Multipart uploads are read with commons-fileupload.
 * /com_ifp_ipartner/interfaceChannel checks the HMAC-MD5 sign of its body (sign key of the settings),
 * decrypts the 3DES request (BouncyCastle's DESede, Base64) and answers a face-service authorization or
 * a member's standard image (standardImages of the data file), 3DES-encrypted. The face service (settings
 * face.url, /face/ here) is a plain stand-in: it checks that authorization against the body it gets and
 * scores from the images themselves: comparison by pixel similarity of the two images, liveness by how
 * much the picture varies (a flat picture is no face); a missing or unreadable image is an error.
 * /collector/ stands in for the monitoring agent's collector: it keeps the event batches (parsed), log
 * files and user-info reports it receives and answers code 200.
 * /static/ serves the pictures that the data names (banners, menus, products): placeholder PNGs of one
 * colour each under stubs/standin/backend/static/.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.UploadContext;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class BackendServer {

    public static final Path DEFAULT_DATA = Paths.get("stubs/standin/backend/backend-data.json");
    public static final Path SETTINGS = Paths.get("src/main/assets/settings.properties");
    static final Path STATIC = Paths.get("stubs/standin/backend/static");

    static final String OK = "0000000";
    static final String TOKEN_INVALID = "2013012";
    static final String BAD_REQUEST = "1000001";
    static final String REFUSED = "2010001";
    static final String OCR_FAILED = "3000001";

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final String sm4Key;
    private final String signKey;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();
    /** SMS codes sent, by mobile phone and flag ("1" register, "2" reset password). */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final List<String> smsLog = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** Starts on the port of the app's settings, with the default data. */
    public static BackendServer start() throws IOException {
        return start(DEFAULT_DATA);
    }

    /** Starts with the data file on the given port (a second build type's server). */
    public static BackendServer start(Path dataFile, int port) throws IOException {
        return new BackendServer(port, settings().getProperty("keys.sm4"), settings().getProperty("keys.sign"),
                JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    static Properties settings() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = Files.newInputStream(SETTINGS)) {
            settings.load(in);
        }
        return settings;
    }

    public static BackendServer start(Path dataFile) throws IOException {
        Properties settings = settings();
        String buildType = settings.getProperty("app.buildType");
        return start(dataFile, URI.create(settings.getProperty("env." + buildType + ".baseUrl")).getPort());
    }

    BackendServer(int port, String sm4Key, String signKey, JsonObject data) throws IOException {
        this.sm4Key = sm4Key;
        this.signKey = signKey;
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
        server.createContext("/apiaccount/login", exchange -> handle(exchange, this::login));
        server.createContext("/apiaccount/smsCaptcha", exchange -> handle(exchange, this::smsCaptcha));
        server.createContext("/apiaccount/reSetpassword", exchange -> handle(exchange, this::resetPassword));
        server.createContext("/apiaccount/register", exchange -> handle(exchange, this::register));
        server.createContext("/apiaccount/loginOut", exchange -> handle(exchange, this::logout));
        server.createContext("/apiaccount/isLogin", exchange -> handle(exchange, this::isLogin));
        server.createContext("/apiaccount/home", exchange -> handle(exchange, this::home));
        server.createContext("/msgplat/app/user/msg/biz/list", exchange -> handle(exchange, this::unreadMessages));
        server.createContext("/mssbasic/app/dict/getAppDictSyncList", exchange -> handle(exchange, this::dictSyncList));
        server.createContext("/mssbasic/app/dict/sync", exchange -> handle(exchange, this::dictSync));
        server.createContext("/mssbasic/uploadFile", exchange -> handleMultipart(exchange, this::uploadFile));
        server.createContext("/mssbasic/ocrIdentify", exchange -> handleMultipart(exchange, this::ocrIdentify));
        server.createContext("/warning/scan/scanUserRecod.gif", exchange -> handle(exchange, this::scanRecord));
        server.createContext("/com_ifp_ipartner/interfaceChannel", exchange -> handleRaw(exchange, this::interfaceChannel));
        server.createContext("/face/", exchange -> handleRaw(exchange, this::faceService));
        server.createContext("/static/", BackendServer::staticFile);
        server.createContext("/collector/events", exchange -> handle(exchange, this::collect));
        server.createContext("/collector/userinfo", exchange -> handle(exchange, this::collect));
        server.createContext("/collector/logtask", exchange -> handle(exchange, this::logTask));
        server.createContext("/collector/log", exchange -> handleRaw(exchange, (ignored, log) -> {
            JsonObject file = new JsonObject();
            file.addProperty("log", log);
            return collect(file);
        }));
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** A picture under static/, or 404. */
    private static void staticFile(HttpExchange exchange) throws IOException {
        Path file = STATIC.resolve(exchange.getRequestURI().getPath().substring("/static/".length()));
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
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
        respond(exchange, () -> endpoint.answer(requestOf(JsonParser.parseString(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject())));
    }

    /** Counts the request, answers it (a failure answers BAD_REQUEST) and writes the reply as JSON. */
    private void respond(HttpExchange exchange, Callable<JsonObject> answer) throws IOException {
        requests.merge(exchange.getHttpContext().getPath(), 1, Integer::sum);
        JsonObject reply;
        try {
            reply = answer.call();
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

    /** An endpoint that reads the exchange (query, headers) and the raw body itself. */
    interface RawEndpoint {
        JsonObject answer(HttpExchange exchange, String body) throws Exception;
    }

    private void handleRaw(HttpExchange exchange, RawEndpoint endpoint) throws IOException {
        respond(exchange, () -> endpoint.answer(exchange,
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
    }

    /** One multipart endpoint: the form fields and the files (by field name) in, the reply out. */
    interface MultipartEndpoint {
        JsonObject answer(Map<String, String> fields, Map<String, Part> files) throws Exception;
    }

    /** An uploaded file: its name and bytes. */
    static final class Part {
        final String name;
        final byte[] bytes;

        Part(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    private void handleMultipart(HttpExchange exchange, MultipartEndpoint endpoint) throws IOException {
        respond(exchange, () -> {
            Map<String, String> fields = new LinkedHashMap<>();
            Map<String, Part> files = new LinkedHashMap<>();
            FileItemIterator items = multipart(exchange, exchange.getRequestBody().readAllBytes());
            while (items.hasNext()) {
                FileItemStream item = items.next();
                byte[] bytes = item.openStream().readAllBytes();
                if (item.isFormField()) {
                    fields.put(item.getFieldName(), new String(bytes, StandardCharsets.UTF_8));
                } else {
                    files.put(item.getFieldName(), new Part(item.getName(), bytes));
                }
            }
            return endpoint.answer(fields, files);
        });
    }

    private static FileItemIterator multipart(HttpExchange exchange, byte[] body) throws Exception {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        return new FileUpload().getItemIterator(new UploadContext() {
            public String getCharacterEncoding() {
                return "UTF-8";
            }

            public String getContentType() {
                return contentType;
            }

            public int getContentLength() {
                return body.length;
            }

            public long contentLength() {
                return body.length;
            }

            public InputStream getInputStream() {
                return new ByteArrayInputStream(body);
            }
        });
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

    /** The user whose job number (userCode) or mobile phone is the given id, or null. */
    private JsonObject user(String id) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (!id.isEmpty() && (id.equals(text(user, "userCode")) || id.equals(text(user, "mobile")))) {
                return user;
            }
        }
        return null;
    }

    /** /apiaccount/login: job number and SM3(MD5) password → a new session and the user's LoginResponseBean. */
    JsonObject login(JsonObject request) throws Exception {
        JsonObject user = user(text(request, "loginId"));
        if (user == null || !text(user, "password").equals(text(request, "password"))) {
            return reply(REFUSED, "工号或密码错误", null);
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, text(user, "userCode"));
        return encrypted(loginResponse(user, token));
    }

    private static JsonObject loginResponse(JsonObject user, String token) {
        JsonObject profile = new JsonObject();
        for (String name : new String[] {"userCode", "userName", "mobile"}) {
            profile.addProperty(name, text(user, name));
        }
        JsonObject authInfo = new JsonObject();
        authInfo.addProperty("token", token);
        authInfo.add("user", profile);
        for (String name : new String[] {"company", "agentCompany", "roles", "homeMould"}) {
            authInfo.add(name, user.get(name));
        }
        JsonObject response = new JsonObject();
        response.add("authInfo", authInfo);
        response.add("jybUser", user.get("jybUser"));
        return response;
    }

    /** /apiaccount/smsCaptcha: a fresh six-digit code for the phone and flag, sent to the SMS log. */
    JsonObject smsCaptcha(JsonObject request) {
        String phone = text(request, "mobilePhone");
        if (!phone.matches("1[3-9]\\d{9}")) {
            return reply(BAD_REQUEST, "手机号码格式不正确", null);
        }
        if ("2".equals(text(request, "flag")) && user(phone) == null) {
            return reply(REFUSED, "该手机号未注册", null);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone + "/" + text(request, "flag"), code);
        String line = "SMS to " + phone + ": 验证码 " + code;
        synchronized (smsLog) {
            smsLog.add(line);
        }
        System.out.println("[backend stand-in] " + line);
        return reply(OK, "短信发送成功", null);
    }

    /** The SMS log: one line per code sent. */
    public List<String> smsLog() {
        synchronized (smsLog) {
            return new ArrayList<>(smsLog);
        }
    }

    /** Whether the code is the one last sent to the phone for the flag; a matching code is used up. */
    private boolean takeCode(String phone, String flag, String code) {
        return !code.isEmpty() && smsCodes.remove(phone + "/" + flag, code);
    }

    /** /apiaccount/reSetpassword: the SMS code of flag 2 checked, the user's password replaced. */
    JsonObject resetPassword(JsonObject request) {
        String phone = text(request, "phone");
        JsonObject user = user(phone);
        if (user == null) {
            return reply(REFUSED, "该手机号未注册", null);
        }
        if (!text(request, "newPassword").equals(text(request, "confirmPassword"))
                || text(request, "newPassword").isEmpty()) {
            return reply(BAD_REQUEST, "两次密码不一致", null);
        }
        if (!takeCode(phone, "2", text(request, "captcha"))) {
            return reply(REFUSED, "短信验证码错误", null);
        }
        synchronized (data) {
            user.addProperty("password", text(request, "newPassword"));
        }
        return reply(OK, "修改成功", "1");
    }

    /** /apiaccount/register: the SMS code of flag 1 checked, a user created from the request, a session. */
    JsonObject register(JsonObject request) throws Exception {
        String phone = text(request, "mobilePhone");
        String password = text(request, "password");
        if (text(request, "realName").isEmpty() || password.isEmpty() || !password.equals(text(request, "confirmPassword"))) {
            return reply(BAD_REQUEST, "参数错误", null);
        }
        if (user(phone) != null) {
            return reply(REFUSED, "该手机号已注册", null);
        }
        if (!takeCode(phone, "1", text(request, "verifyCode"))) {
            return reply(REFUSED, "短信验证码错误", null);
        }
        JsonObject user = new JsonObject();
        user.addProperty("userCode", phone);
        user.addProperty("userName", text(request, "realName"));
        user.addProperty("mobile", phone);
        user.addProperty("password", sm3Hex(password));
        JsonObject person = new JsonObject();
        person.addProperty("name", text(request, "realName"));
        person.addProperty("mobilePhone", phone);
        JsonObject jybUser = new JsonObject();
        jybUser.add("user", person);
        jybUser.add("agentInfo", JsonParser.parseString("[{}]"));
        user.add("jybUser", jybUser);
        synchronized (data) {
            data.getAsJsonArray("users").add(user);
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, phone);
        JsonObject authInfo = new JsonObject();
        authInfo.addProperty("token", token);
        JsonObject response = new JsonObject();
        response.add("authInfo", authInfo);
        return encrypted(response);
    }

    /** /apiaccount/loginOut: the session of the token ends. */
    JsonObject logout(JsonObject request) throws Exception {
        if (sessions.remove(text(request, "token")) == null) {
            return reply(TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        return encrypted(new JsonObject());
    }

    /** The user of a live session, or null. */
    private JsonObject sessionUser(String token) {
        String userCode = sessions.get(token);
        return userCode == null ? null : user(userCode);
    }

    private static JsonObject sessionEnded() {
        return reply(TOKEN_INVALID, "登录已失效，请重新登录", null);
    }

    /** /apiaccount/isLogin: the session's user with its home menus (homeMould MP20, MP30, MP40). */
    JsonObject isLogin(JsonObject request) throws Exception {
        String token = text(request, "token");
        JsonObject user = sessionUser(token);
        return user == null ? sessionEnded() : encrypted(loginResponse(user, token));
    }

    /** /apiaccount/home: the products (topicList) of the home tab. */
    JsonObject home(JsonObject request) throws Exception {
        if (sessionUser(text(request, "token")) == null) {
            return sessionEnded();
        }
        JsonObject response = new JsonObject();
        response.add("topicList", data.get("products"));
        return encrypted(response);
    }

    /** /msgplat/app/user/msg/biz/list: the user's unread message count in list.total. */
    JsonObject unreadMessages(JsonObject request) {
        JsonObject user = sessionUser(text(request.getAsJsonObject("appCommon"), "token"));
        if (user == null) {
            return sessionEnded();
        }
        JsonObject list = new JsonObject();
        list.addProperty("total", user.has("unreadMessages") ? text(user, "unreadMessages") : "0");
        JsonObject reply = reply(OK, "成功", null);
        reply.add("list", list);
        return reply;
    }

    /** /mssbasic/app/dict/getAppDictSyncList: each dictionary of the system with its version. */
    JsonObject dictSyncList(JsonObject request) {
        JsonArray versions = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("dictionaries")) {
            JsonObject dictionary = element.getAsJsonObject();
            if (text(dictionary, "systemId").equals(text(request, "systemId"))) {
                JsonObject version = new JsonObject();
                version.addProperty("dataKey", text(dictionary, "dataKey"));
                version.addProperty("systemId", text(dictionary, "systemId"));
                version.addProperty("version", text(dictionary, "version"));
                versions.add(version);
            }
        }
        JsonObject response = new JsonObject();
        response.add("dictSyncVoList", versions);
        return reply(OK, "成功", gson.toJson(response));
    }

    /** /mssbasic/app/dict/sync: the asked dictionaries, whole, as {dictionary:[...]}. */
    JsonObject dictSync(JsonObject request) {
        JsonArray found = new JsonArray();
        for (JsonElement condition : request.getAsJsonArray("dictConditionList")) {
            for (JsonElement element : data.getAsJsonArray("dictionaries")) {
                JsonObject dictionary = element.getAsJsonObject();
                if (text(dictionary, "dataKey").equals(text(condition.getAsJsonObject(), "dataKey"))
                        && text(dictionary, "systemId").equals(text(condition.getAsJsonObject(), "systemId"))) {
                    found.add(dictionary);
                }
            }
        }
        if (found.size() == 0) {
            return reply(BAD_REQUEST, "字典不存在", null);
        }
        JsonObject response = new JsonObject();
        response.add("dictionary", found);
        return reply(OK, "成功", gson.toJson(response));
    }

    /** Where the stand-in keeps uploaded files. */
    private final Path uploadDir = Files.createTempDirectory("backend-uploads");
    private final JsonArray uploads = new JsonArray();
    private final JsonArray scanRecords = new JsonArray();

    private JsonObject store(String field, Part file) throws Exception {
        Path saved = uploadDir.resolve(UUID.randomUUID() + "-" + Paths.get(file.name).getFileName());
        Files.write(saved, file.bytes);
        JsonObject stored = new JsonObject();
        stored.addProperty("field", field);
        stored.addProperty("fileName", file.name);
        stored.addProperty("size", file.bytes.length);
        stored.addProperty("imagePath", saved.toString());
        stored.addProperty("imageMd5", md5Hex(file.bytes));
        return stored;
    }

    /** mssbasic/uploadFile: the form fields and file1 stored; the reply holds what was stored. */
    JsonObject uploadFile(Map<String, String> fields, Map<String, Part> files) throws Exception {
        Part file = files.get("file1");
        if (file == null || file.bytes.length == 0) {
            return reply(BAD_REQUEST, "上传文件为空", null);
        }
        JsonObject stored = store("file1", file);
        for (Map.Entry<String, String> field : fields.entrySet()) {
            stored.addProperty(field.getKey(), field.getValue());
        }
        synchronized (uploads) {
            uploads.add(stored);
        }
        JsonObject reply = reply(OK, "上传成功", null);
        reply.add("response", stored);
        return reply;
    }

    /** What the stand-in has stored from uploads. */
    public JsonArray uploads() {
        synchronized (uploads) {
            return uploads.deepCopy();
        }
    }

    /** mssbasic/ocrIdentify: the card fields read from the QR code of each card image (bank card: mapData 1; ID card: 2 and 3). */
    JsonObject ocrIdentify(Map<String, String> fields, Map<String, Part> files) throws Exception {
        String[][] sides = files.containsKey("fileBankCard") ? new String[][] {{"fileBankCard", "1"}}
                : new String[][] {{"fileFront", "2"}, {"fileBack", "3"}};
        JsonObject mapData = new JsonObject();
        for (String[] side : sides) {
            Part file = files.get(side[0]);
            String text = file == null ? null : readQrCode(file.bytes);
            if (text == null) {
                return reply(OCR_FAILED, "图片无法识别，请重新拍摄", null);
            }
            JsonObject card = JsonParser.parseString(text).getAsJsonObject();
            JsonObject stored = store(side[0], file);
            card.add("imagePath", stored.get("imagePath"));
            card.add("imageMd5", stored.get("imageMd5"));
            card.addProperty("ldOCRResultId", UUID.randomUUID().toString());
            mapData.add(side[1], card);
        }
        JsonObject response = new JsonObject();
        response.add("mapData", mapData);
        response.addProperty("oldCustomers", false);
        return reply(OK, "识别成功", gson.toJson(response));
    }

    /** The text of the QR code in an image, or null. */
    static String readQrCode(byte[] image) {
        try {
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image));
            int[] pixels = picture.getRGB(0, 0, picture.getWidth(), picture.getHeight(), null, 0, picture.getWidth());
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)));
            return new QRCodeReader().decode(bitmap).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** /warning/scan/scanUserRecod.gif: the scan usage records kept. */
    JsonObject scanRecord(JsonObject request) {
        JsonArray records = request.getAsJsonArray("operateInfos");
        if (records == null || records.size() == 0) {
            return reply(BAD_REQUEST, "参数错误", null);
        }
        synchronized (scanRecords) {
            scanRecords.addAll(records);
        }
        return reply(OK, "成功", null);
    }

    /** The scan usage records received. */
    public JsonArray scanRecords() {
        synchronized (scanRecords) {
            return scanRecords.deepCopy();
        }
    }

    /** /com_ifp_ipartner/interfaceChannel: signed, 3DES-encrypted face-service authorization or standard image. */
    JsonObject interfaceChannel(HttpExchange exchange, String body) throws Exception {
        JsonObject packages = JsonParser.parseString(body).getAsJsonObject()
                .getAsJsonObject("packageList").getAsJsonObject("packages");
        JsonObject header = packages.getAsJsonObject("header").deepCopy();
        String query = String.valueOf(exchange.getRequestURI().getRawQuery());
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(signKey.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
        String sign = Hex.toHexString(mac.doFinal(body.getBytes("GBK")));
        JsonObject objects = null;
        if (!query.contains("sign=" + sign + "&")) {
            header.addProperty("errorMessage", "验签失败");
        } else {
            objects = JsonParser.parseString(des(false, text(packages, "request"))).getAsJsonObject().getAsJsonObject("objects");
            if (sessionUser(text(objects.getAsJsonObject("commonObject"), "tokenCode")) == null) {
                header.addProperty("errorMessage", "登录已失效，请重新登录");
                objects = null;
            }
        }
        JsonObject respData = new JsonObject();
        if (objects != null && "DOWNLOADSTANDARDIMAGE".equals(text(header, "requestType"))) {
            JsonObject images = data.getAsJsonObject("standardImages");
            String imageId = text(objects, "imageId");
            if (images.has(imageId)) {
                respData.addProperty("image", text(images, imageId));
            } else {
                header.addProperty("errorMessage", "标准照不存在");
            }
        } else if (objects != null && "GETAUTHORIZATIONOFTENCENT".equals(text(header, "requestType"))) {
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            respData.add("faceAuthorization", authorization("CompareFace", timestamp, text(objects, "faceCompareHash")));
            respData.add("liveAuthorization", authorization("DetectLiveFace", timestamp, text(objects, "faceLiveHash")));
            respData.addProperty("timestamp", timestamp);
            respData.addProperty("signKey", UUID.randomUUID().toString().replace("-", ""));
        } else if (objects != null) {
            header.addProperty("errorMessage", "交易类型不支持");
        }
        boolean ok = !header.has("errorMessage") || text(header, "errorMessage").isEmpty();
        header.addProperty("responseCode", ok ? "0" : "1");
        JsonObject answer = new JsonObject();
        answer.add("header", header);
        JsonObject wrapped = new JsonObject();
        wrapped.add("respData", respData);
        answer.addProperty("response", ok ? des(true, gson.toJson(wrapped)) : "");
        answer.addProperty("request", "");
        JsonObject packageList = new JsonObject();
        packageList.add("packages", answer);
        JsonObject reply = new JsonObject();
        reply.add("packageList", packageList);
        return reply;
    }

    /** The face service's authorization of one action over the hash of the body the app will send. */
    private JsonObject authorization(String action, String timestamp, String payloadHash) throws Exception {
        JsonObject authorization = new JsonObject();
        authorization.addProperty("Authorization", faceSignature(action, timestamp, payloadHash));
        authorization.addProperty("XTCAction", action);
        authorization.addProperty("XTCRegion", "ap-shanghai");
        authorization.addProperty("XTCTimestamp", timestamp);
        authorization.addProperty("XTCVersion", "2018-03-01");
        return authorization;
    }

    private String faceSignature(String action, String timestamp, String payloadHash) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(signKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return "TC3-HMAC-SHA256 Signature=" + Hex.toHexString(
                mac.doFinal((action + "\n" + timestamp + "\n" + payloadHash).getBytes(StandardCharsets.UTF_8)));
    }

    /** The face service: comparison (ImageA, ImageB) or liveness (Image), scored from the pictures. */
    JsonObject faceService(HttpExchange exchange, String body) throws Exception {
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("X-TC-Action"));
        String timestamp = String.valueOf(exchange.getRequestHeaders().getFirst("X-TC-Timestamp"));
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        String hash = Hex.toHexString(sha256.digest(body.getBytes(StandardCharsets.UTF_8)));
        JsonObject response = new JsonObject();
        response.addProperty("RequestId", UUID.randomUUID().toString());
        response.addProperty("FaceModelVersion", "3.0");
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        if (!faceSignature(action, timestamp, hash).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            response.addProperty("Code", "AuthFailure.SignatureFailure");
            response.addProperty("Message", "签名错误");
        } else if ("CompareFace".equals(action)) {
            double[] a = grey(text(request, "ImageA"));
            double[] b = grey(text(request, "ImageB"));
            if (a == null || b == null) {
                response.addProperty("Code", "InvalidParameterValue.NoFaceInPhoto");
                response.addProperty("Message", "图片为空或无法解析");
            } else {
                double difference = 0;
                for (int i = 0; i < a.length; i++) {
                    difference += Math.abs(a[i] - b[i]);
                }
                response.addProperty("Score", String.format("%.2f", 100 * (1 - difference / a.length / 255)));
            }
        } else {
            double[] image = grey(text(request, "Image"));
            if (image == null) {
                response.addProperty("Code", "InvalidParameterValue.NoFaceInPhoto");
                response.addProperty("Message", "图片为空或无法解析");
            } else {
                double mean = Arrays.stream(image).average().orElse(0);
                double deviation = Math.sqrt(Arrays.stream(image).map(v -> (v - mean) * (v - mean)).average().orElse(0));
                response.addProperty("Score", String.format("%.2f", Math.min(100, deviation * 100 / 32)));
                response.addProperty("IsLiveness", deviation >= 16);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("Response", response);
        return reply;
    }

    /** A Base64 picture as 32 x 32 grey values, or null. */
    static double[] grey(String base64) {
        try {
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
            double[] values = new double[32 * 32];
            for (int i = 0; i < values.length; i++) {
                int rgb = picture.getRGB((i % 32) * picture.getWidth() / 32, (i / 32) * picture.getHeight() / 32);
                values[i] = 0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff);
            }
            return values;
        } catch (Exception e) {
            return null;
        }
    }

    /** 3DES (DESede/ECB/PKCS5) with the sign key, Base64 text, as the app's DesCipher. */
    String des(boolean encrypt, String text) throws Exception {
        byte[] input = encrypt ? text.getBytes(StandardCharsets.UTF_8) : Base64.getMimeDecoder().decode(text);
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new DESedeEngine(), new PKCS7Padding());
        cipher.init(encrypt, new KeyParameter(signKey.getBytes(StandardCharsets.UTF_8)));
        byte[] out = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, out, 0);
        length += cipher.doFinal(out, length);
        byte[] result = Arrays.copyOf(out, length);
        return encrypt ? Base64.getEncoder().encodeToString(result) : new String(result, StandardCharsets.UTF_8);
    }

    private final JsonArray collected = new JsonArray();

    /** The agent's collector: keeps what it receives, answers code 200. */
    JsonObject collect(JsonObject received) {
        synchronized (collected) {
            collected.add(received);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("message", "ok");
        return reply;
    }

    private final Set<String> logTasks = ConcurrentHashMap.newKeySet();

    /** The collector's console asks a device for its log: the device's next log-task query says so, once. */
    public void requestLog(String deviceId) {
        logTasks.add(deviceId);
    }

    /** The agent's log-task query {di}: code 200 and whether a log of that device is wanted. */
    JsonObject logTask(JsonObject query) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("task", logTasks.remove(query.get("di").getAsString()));
        return reply;
    }

    /** What the agent's collector has received, parsed. */
    public JsonArray collected() {
        synchronized (collected) {
            return collected.deepCopy();
        }
    }

    static String md5Hex(byte[] bytes) throws Exception {
        return Hex.toHexString(MessageDigest.getInstance("MD5").digest(bytes));
    }

    static String sm3Hex(String text) {
        byte[] input = text.getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(input, 0, input.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return Hex.toHexString(out);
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
