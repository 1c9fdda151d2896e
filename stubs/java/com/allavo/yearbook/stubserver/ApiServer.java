// Stand-in for the app's API server (RetrofitClientInstance.BASE_URL): a small HTTP server on localhost.
package com.allavo.yearbook.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the endpoints of api/apiService/UserService under /api/v1/ with the app's reply envelope
 * {hasError, error{message,statusCode}, dateTime, response{data}} and its models' JSON names, and
 * the offered update file under /files/NAME. All state is kept in memory.
 */
public class ApiServer {

    private static final String PREFIX = "/api/v1/";
    /** The form of the envelope's dateTime, which the app sends back as Notes/getNotes/{dateTime}. */
    private static final DateTimeFormatter STAMP =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    static class User {
        String id, firstName, lastName, mobile;
        final Map<String, Change> notes = new LinkedHashMap<>();   // by syncUniqId
        final List<Change> forwards = new ArrayList<>();            // notes others sent to this user
    }

    /** A note as last sent, which device sent it, and when (server time). */
    static class Change {
        final JsonObject note; final String device; final long stamp;
        Change(JsonObject note, String device, long stamp) { this.note = note; this.device = device; this.stamp = stamp; }
    }

    static class Pending { String mobile, firstName, lastName, code; JsonElement device; }

    static class Session { User user; String uuid; }

    static class Device { User user; JsonElement info, location; String pushToken, appVersion; }

    private final Gson gson = new Gson();
    private final Random random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();       // by normalised mobile
    private final Map<String, Pending> pending = new HashMap<>();        // by verification UUID
    private final Map<String, String> lastCodes = new HashMap<>();       // normalised mobile -> code
    private final Map<String, Session> sessions = new HashMap<>();       // by access token
    private final Map<String, Device> devices = new HashMap<>();         // by device UUID
    private final Map<String, byte[]> files = new HashMap<>();
    private final JsonArray events, holidays;
    private JsonObject latestVersion;
    private long lastStamp;
    private HttpServer http;
    private ExecutorService executor;

    private ApiServer(File rawDir) {
        events = loadEvents(new File(rawDir, "events.json"));
        holidays = loadHolidays(new File(rawDir, "holidays.json"));
        setLatestVersion(0, "", "", "");
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port), with events and holidays from src/main/res/raw. */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(new File("src/main/res/raw"));
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext(PREFIX, server::handleApi);
        server.http.createContext("/files/", server::handleFile);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server root, e.g. http://127.0.0.1:8089/; the API lives under api/v1/ below it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code made for this mobile (any of its +98/0 forms), or null. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(normalise(mobile));
    }

    /** The push token the device with this UUID last sent (Devices/updatePushToken), or null. */
    public synchronized String pushToken(String uuid) {
        return devices.containsKey(uuid) ? devices.get(uuid).pushToken : null;
    }

    /** What AppVersions/latestVersion offers; versionCode 0 means nothing newer. path is relative to baseUrl(). */
    public synchronized void setLatestVersion(int versionCode, String versionName, String name, String path) {
        latestVersion = new JsonObject();
        latestVersion.addProperty("versionCode", String.valueOf(versionCode));
        latestVersion.addProperty("versionName", versionName);
        latestVersion.addProperty("name", name);
        latestVersion.addProperty("path", path);
    }

    /** Offers bytes for download at GET files/NAME. */
    public synchronized void setDownload(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("API server stand-in at " + server.baseUrl() + "api/v1/ serving:");
        System.out.println("  POST AppUsers/loginUser, AppUsers/registerUser, AppUsers/verifySmsCode, AppUsers/updateLocation");
        System.out.println("  POST Devices/updatePushToken, Devices/updateAppVersion/{appVersion}");
        System.out.println("  POST Events/getLatestEvents (" + server.events.size() + "), Holidays/getLatestHolidays ("
                + server.holidays.size() + ")");
        System.out.println("  GET Notes/getNotes/{dateTime}/{deviceId}; POST Notes/syncNotes, Notes/findUseAppContacts,"
                + " Notes/forwardNote/{syncUniqId}/{mobile}");
        System.out.println("  GET AppVersions/latestVersion; GET " + server.baseUrl() + "files/{name}");
        System.out.println("SMS codes are printed here.");
    }

    // region HTTP

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            String[] path = ex.getRequestURI().getRawPath().substring(PREFIX.length()).split("/");
            for (int i = 0; i < path.length; i++) {
                path[i] = URLDecoder.decode(path[i].replace("+", "%2B"), "UTF-8");
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement json = body.trim().isEmpty() ? JsonNull.INSTANCE : new JsonParser().parse(body);
            String token = ex.getRequestHeaders().getFirst("Authorization");
            if (token != null && token.startsWith("Bearer ")) {
                token = token.substring(7);
            }
            String route = ex.getRequestMethod() + " " + (path.length >= 2 ? path[0] + "/" + path[1] : "");
            JsonObject reply;
            synchronized (this) {
                reply = route(route, path, token, json);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", ("no route " + route).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleFile(HttpExchange ex) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
        }
        if (bytes == null || !"GET".equals(ex.getRequestMethod())) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/vnd.android.package-archive", bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // endregion

    // region Endpoints

    private JsonObject route(String route, String[] path, String token, JsonElement body) {
        switch (route) {
            case "POST AppUsers/loginUser":
                return login(body.getAsJsonObject());
            case "POST AppUsers/registerUser":
                return register(body.getAsJsonObject());
            case "POST AppUsers/verifySmsCode":
                return verify(body.getAsJsonObject());
            case "POST Events/getLatestEvents":
                return ok(wrapEvents(events));
            case "POST Holidays/getLatestHolidays":
                return ok(wrapEvents(holidays));
            case "GET AppVersions/latestVersion":
                return ok(latestVersion);
            case "POST AppUsers/updateLocation":
            case "POST Devices/updatePushToken":
            case "POST Devices/updateAppVersion":
            case "GET Notes/getNotes":
            case "POST Notes/syncNotes":
            case "POST Notes/findUseAppContacts":
            case "POST Notes/forwardNote":
                Session session = token == null ? null : sessions.get(token);
                if (session == null) {
                    return error("لطفا دوباره وارد شوید.", 401);
                }
                return authorised(route, path, session, body);
            default:
                return null;
        }
    }

    private JsonObject authorised(String route, String[] path, Session session, JsonElement body) {
        User user = session.user;
        switch (route) {
            case "POST AppUsers/updateLocation":
                device(session.uuid).location = body;
                return ok(new JsonPrimitive(session.uuid));
            case "POST Devices/updatePushToken": {
                JsonObject model = body.getAsJsonObject();
                String uuid = text(model, "uuid").isEmpty() ? session.uuid : text(model, "uuid");
                device(uuid).pushToken = text(model, "token");
                device(uuid).user = user;
                JsonObject data = new JsonObject();
                data.addProperty("count", 1);
                return ok(data);
            }
            case "POST Devices/updateAppVersion":
                device(session.uuid).appVersion = path[2];
                return ok(JsonNull.INSTANCE);
            case "GET Notes/getNotes": {
                long since;
                try {
                    since = Instant.parse(path[2]).toEpochMilli();
                } catch (RuntimeException e) {
                    return error("تاریخ نامعتبر است.", 400);
                }
                JsonArray data = new JsonArray();
                for (Change change : user.notes.values()) {
                    if (change.stamp > since && !change.device.equals(path[3])) {
                        data.add(change.note);
                    }
                }
                for (Change change : user.forwards) {
                    if (change.stamp > since) {
                        data.add(change.note);
                    }
                }
                return ok(data);
            }
            case "POST Notes/syncNotes":
                // syncStatus 1 new, 2 edited, 3 deleted: the last state of each note is kept and
                // handed to the user's other devices as it came.
                for (JsonElement element : body.getAsJsonArray()) {
                    JsonObject note = element.getAsJsonObject();
                    String device = text(note, "deviceId").isEmpty() ? session.uuid : text(note, "deviceId");
                    user.notes.put(text(note, "syncUniqId"), new Change(note, device, stamp()));
                }
                return ok(JsonNull.INSTANCE);
            case "POST Notes/findUseAppContacts": {
                JsonArray data = new JsonArray();
                for (JsonElement element : body.getAsJsonArray()) {
                    JsonObject contact = element.getAsJsonObject();
                    if (!contact.has("numbers") || !contact.get("numbers").isJsonArray()) {
                        continue;
                    }
                    for (JsonElement number : contact.getAsJsonArray("numbers")) {
                        if (users.containsKey(normalise(number.getAsString()))) {
                            JsonObject found = new JsonObject();
                            found.addProperty("number", number.getAsString());
                            found.addProperty("name", text(contact, "name"));
                            data.add(found);
                        }
                    }
                }
                return ok(data);
            }
            case "POST Notes/forwardNote": {
                Change change = user.notes.get(path[2]);
                if (change == null || change.note.has("syncStatus") && change.note.get("syncStatus").getAsInt() == 3) {
                    return error("یادداشت پیدا نشد.", 404);
                }
                User to = users.get(normalise(path[3]));
                if (to == null) {
                    return error("این شماره از برنامه استفاده نمی کند.", 404);
                }
                JsonObject copy = change.note.deepCopy();
                copy.addProperty("isForward", true);
                copy.addProperty("senderMobile", user.mobile);
                to.forwards.add(new Change(copy, session.uuid, stamp()));
                return ok(JsonNull.INSTANCE);
            }
            default:
                return null;
        }
    }

    private JsonObject login(JsonObject model) {
        if (!users.containsKey(normalise(text(model, "mobile")))) {
            return error("این شماره موبایل ثبت نام نشده است.", 404);
        }
        return newVerification(model, null, null);
    }

    private JsonObject register(JsonObject model) {
        if (text(model, "firstName").trim().isEmpty() || text(model, "lastName").trim().isEmpty()
                || !normalise(text(model, "mobile")).matches("9\\d{9}")) {
            return error("نام، نام خانوادگی و شماره موبایل را درست وارد کنید.", 400);
        }
        return newVerification(model, text(model, "firstName"), text(model, "lastName"));
    }

    /** A pending verification under a new UUID with a random 4-digit code (printed: no SMS gateway here). */
    private JsonObject newVerification(JsonObject model, String firstName, String lastName) {
        Pending p = new Pending();
        p.mobile = text(model, "mobile");
        p.firstName = firstName;
        p.lastName = lastName;
        p.device = model.get("device");
        p.code = String.format("%04d", random.nextInt(10000));
        String uuid = UUID.randomUUID().toString();
        pending.put(uuid, p);
        lastCodes.put(normalise(p.mobile), p.code);
        System.out.println("SMS code for " + p.mobile + ": " + p.code);
        JsonObject data = new JsonObject();
        data.addProperty("mobile", p.mobile);
        data.addProperty("uuid", uuid);
        return ok(data);
    }

    /** A right code creates the user (registration) or signs in, and gives an access token for the device UUID. */
    private JsonObject verify(JsonObject model) {
        String uuid = text(model, "uuid");
        Pending p = pending.get(uuid);
        if (p == null || !normalise(p.mobile).equals(normalise(text(model, "mobile")))
                || !p.code.equals(text(model, "code"))) {
            return error("کد وارد شده اشتباه است.", 400);
        }
        pending.remove(uuid);
        User user = users.get(normalise(p.mobile));
        if (user == null) {
            user = new User();
            user.id = String.valueOf(users.size() + 1);
            user.mobile = p.mobile;
            users.put(normalise(p.mobile), user);
        }
        if (p.firstName != null) {
            user.firstName = p.firstName;
            user.lastName = p.lastName;
        }
        Session session = new Session();
        session.user = user;
        session.uuid = uuid;
        String token = UUID.randomUUID().toString();
        sessions.put(token, session);
        device(uuid).user = user;
        device(uuid).info = p.device;
        JsonObject data = new JsonObject();
        data.addProperty("id", token);
        data.addProperty("userId", user.id);
        data.addProperty("uuid", uuid);
        return ok(data);
    }

    // endregion

    // region Helpers

    private Device device(String uuid) {
        return devices.computeIfAbsent(uuid, k -> new Device());
    }

    /** Server time in ms, strictly rising, so a change is never stamped at a dateTime already handed out. */
    private long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private JsonObject ok(JsonElement data) {
        JsonObject response = new JsonObject();
        response.add("data", data);
        JsonObject reply = envelope(false);
        reply.add("response", response);
        return reply;
    }

    private JsonObject error(String message, int statusCode) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("statusCode", statusCode);
        JsonObject reply = envelope(true);
        reply.add("error", error);
        return reply;
    }

    private JsonObject envelope(boolean hasError) {
        JsonObject reply = new JsonObject();
        reply.addProperty("hasError", hasError);
        reply.addProperty("dateTime", STAMP.format(Instant.ofEpochMilli(stamp())));
        return reply;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The national number: digits only (any script), without a leading 0098, 98 or 0. */
    static String normalise(String mobile) {
        StringBuilder digits = new StringBuilder();
        for (char c : String.valueOf(mobile).toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(Character.digit(c, 10));
            }
        }
        String d = digits.toString();
        if (d.startsWith("0098")) return d.substring(4);
        if (d.startsWith("98") && d.length() == 12) return d.substring(2);
        if (d.startsWith("0")) return d.substring(1);
        return d;
    }

    private static JsonObject wrapEvents(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("events", list);
        return data;
    }

    // endregion

    // region Events and holidays

    /** Built-in Iranian calendar events, used when res/raw/events.json is absent: type|month|day|title. */
    private static final String[] EVENTS = {
            "1|1|1|جشن نوروز", "1|1|13|روز طبیعت", "1|2|25|روز بزرگداشت فردوسی", "1|7|8|روز بزرگداشت مولوی",
            "1|9|30|شب یلدا", "1|11|22|پیروزی انقلاب اسلامی", "2|1|1|آغاز سال نو میلادی",
            "2|12|25|میلاد حضرت عیسی مسیح", "3|1|1|آغاز سال هجری قمری", "3|9|1|آغاز ماه رمضان"};
    /** Built-in official holidays (1 Persian calendar, 2 lunar Hijri), used when res/raw/holidays.json is absent. */
    private static final String[] HOLIDAYS = {
            "1|1|1|عید نوروز", "1|1|2|عید نوروز", "1|1|3|عید نوروز", "1|1|4|عید نوروز",
            "1|1|12|روز جمهوری اسلامی", "1|1|13|روز طبیعت", "1|3|14|رحلت امام خمینی", "1|3|15|قیام ۱۵ خرداد",
            "1|11|22|پیروزی انقلاب اسلامی", "1|12|29|روز ملی شدن صنعت نفت",
            "2|1|9|تاسوعای حسینی", "2|1|10|عاشورای حسینی", "2|2|20|اربعین حسینی",
            "2|2|28|رحلت رسول اکرم و شهادت امام حسن مجتبی", "2|2|30|شهادت امام رضا", "2|3|8|شهادت امام حسن عسکری",
            "2|3|17|میلاد رسول اکرم و امام جعفر صادق", "2|6|3|شهادت حضرت فاطمه زهرا", "2|7|13|ولادت امام علی",
            "2|7|27|مبعث رسول اکرم", "2|8|15|ولادت حضرت قائم", "2|9|21|شهادت امام علی", "2|10|1|عید فطر",
            "2|10|2|تعطیل به مناسبت عید فطر", "2|10|25|شهادت امام جعفر صادق", "2|12|10|عید قربان",
            "2|12|18|عید غدیر خم"};

    private static JsonObject event(int type, int month, int day, String textKey, String text) {
        JsonObject event = new JsonObject();
        event.addProperty("month", month);
        event.addProperty("day", day);
        event.addProperty("type", type);
        event.addProperty(textKey, text);
        return event;
    }

    private static JsonArray builtIn(String[] rows, String textKey) {
        JsonArray list = new JsonArray();
        for (String row : rows) {
            String[] f = row.split("\\|");
            list.add(event(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]), textKey, f[3]));
        }
        return list;
    }

    private static JsonArray read(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /** The app's events.json ([{type IR|US|AR, title, day, month}]) as EventsModel events: type 1 IR, 2 US, 3 AR. */
    private static JsonArray loadEvents(File file) {
        if (!file.isFile()) {
            return builtIn(EVENTS, "title");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : read(file)) {
            JsonObject e = element.getAsJsonObject();
            int type = Arrays.asList("IR", "US", "AR").indexOf(text(e, "type").toUpperCase()) + 1;
            list.add(event(type, e.get("month").getAsInt(), e.get("day").getAsInt(), "title", text(e, "title")));
        }
        return list;
    }

    /**
     * The app's holidays.json (a list of holiday types, each with its "ir" or "ar" type and a list of
     * {event, day, month}) as HolidaysModel events: type 1 ir, 2 ar.
     */
    private static JsonArray loadHolidays(File file) {
        if (!file.isFile()) {
            return builtIn(HOLIDAYS, "event");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : read(file)) {
            int type = 0;
            JsonArray days = new JsonArray();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                if (field.getValue().isJsonArray()) {
                    days = field.getValue().getAsJsonArray();
                } else if (field.getValue().isJsonPrimitive()) {
                    String value = field.getValue().getAsString().toLowerCase();
                    type = value.equals("ir") ? 1 : value.equals("ar") ? 2 : type;
                }
            }
            for (JsonElement day : days) {
                JsonObject e = day.getAsJsonObject();
                list.add(event(type, e.get("month").getAsInt(), e.get("day").getAsInt(), "event", text(e, "event")));
            }
        }
        return list;
    }

    // endregion
}
