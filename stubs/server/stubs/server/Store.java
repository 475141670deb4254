// Stand-in for the app maker's API server, which can't be had: its data, loaded from seed.json and kept in memory.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The seed's container, apps, users, events (each with its sync data, comments, questions and gallery) and
 * message threads, plus the tokens, devices, uploads and survey answers made while running. Callers hold the
 * store's lock.
 */
final class Store {

    /**
     * Seed shorthands: "@photo:name" is a Photo object, "@img:name" an image URL, "@D+1 09:30" the Unix
     * seconds of that day (from today) and time in Europe/Madrid; {base} is the server's base URL.
     */
    private static final Pattern PHOTO = Pattern.compile("\"@photo:([\\w.-]+)\"");
    private static final Pattern IMAGE = Pattern.compile("\"@img:([\\w.-]+)\"");
    private static final Pattern DAY = Pattern.compile("\"@D([+-]\\d+)(?: (\\d\\d):(\\d\\d))?\"");
    static final ZoneId SEED_ZONE = ZoneId.of("Europe/Madrid");

    final String base;
    final JsonObject seed;
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, JsonObject> devices = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final JsonArray surveyAnswers = new JsonArray();
    private int sequence = 1000;

    Store(String base) throws IOException {
        this.base = base;
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.server.seed", "stubs/server/seed.json"))),
                StandardCharsets.UTF_8).replace("{base}", base);
        Matcher matcher = PHOTO.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(out, Matcher.quoteReplacement(ApiServer.GSON.toJson(photo(base + "/media/" + matcher.group(1) + ".png"))));
        }
        text = IMAGE.matcher(matcher.appendTail(out).toString()).replaceAll("\"" + Matcher.quoteReplacement(base) + "/media/$1.png\"");
        matcher = DAY.matcher(text);
        out = new StringBuffer();
        while (matcher.find()) {
            int hour = matcher.group(2) != null ? Integer.parseInt(matcher.group(2)) : 0;
            int minute = matcher.group(3) != null ? Integer.parseInt(matcher.group(3)) : 0;
            matcher.appendReplacement(out, String.valueOf(LocalDate.now(SEED_ZONE).plusDays(Integer.parseInt(matcher.group(1)))
                    .atTime(hour, minute).atZone(SEED_ZONE).toEpochSecond()));
        }
        seed = JsonParser.parseString(matcher.appendTail(out).toString()).getAsJsonObject();
        // An app may take its config from another app's and change some of it
        for (JsonElement element : seed.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            JsonObject from = app(text(app, "config_from"));
            if (from != null) {
                JsonObject config = from.getAsJsonObject("config").deepCopy();
                for (Map.Entry<String, JsonElement> entry : app.getAsJsonObject("config").entrySet()) {
                    config.add(entry.getKey(), entry.getValue());
                }
                app.add("config", config);
            }
        }
    }

    /* ---------- JSON helpers ---------- */

    static String text(JsonObject object, String key) {
        JsonElement value = object != null ? object.get(key) : null;
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static boolean flag(JsonObject object, String key) {
        JsonElement value = object != null ? object.get(key) : null;
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    static long number(JsonObject object, String key) {
        JsonElement value = object != null ? object.get(key) : null;
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    static JsonArray list(JsonObject object, String key) {
        JsonArray list = object.getAsJsonArray(key);
        if (list == null) {
            list = new JsonArray();
            object.add(key, list);
        }
        return list;
    }

    static JsonObject find(JsonArray list, String key, String value) {
        if (list != null && value != null) {
            for (JsonElement element : list) {
                if (value.equals(text(element.getAsJsonObject(), key))) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static List<String> strings(JsonArray list) {
        List<String> strings = new ArrayList<>();
        for (JsonElement element : list) {
            strings.add(element.getAsString());
        }
        return strings;
    }

    static JsonObject object(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], ApiServer.GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return object;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    String nextId(String prefix) {
        return prefix + (++sequence);
    }

    static JsonObject photo(String url) {
        JsonObject photo = new JsonObject();
        for (String variant : new String[]{"real", "list", "detail_big", "detail_medium", "detail_medium_rect",
                "detail_small", "detail_carousel", "list_uncropped"}) {
            photo.addProperty(variant, url);
        }
        return photo;
    }

    /* ---------- lookups ---------- */

    JsonArray apps() {
        return seed.getAsJsonArray("apps");
    }

    JsonObject app(String id) {
        return find(apps(), "id", id);
    }

    JsonObject appByCode(String code) {
        for (JsonElement element : apps()) {
            if (code != null && code.trim().equalsIgnoreCase(text(element.getAsJsonObject(), "code"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    JsonArray users() {
        return seed.getAsJsonArray("users");
    }

    JsonObject user(String id) {
        return find(users(), "id", id);
    }

    JsonObject userByEmail(String email) {
        for (JsonElement element : users()) {
            if (email != null && email.trim().equalsIgnoreCase(text(element.getAsJsonObject(), "email"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The event records of an app: {app, code, hidden, event, data, comments, questions, gallery, threads}.
     */
    List<JsonObject> events(String appId) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("events")) {
            if (element.getAsJsonObject().get("app").getAsString().equals(appId)) {
                events.add(element.getAsJsonObject());
            }
        }
        return events;
    }

    JsonObject eventRecord(String eventId) {
        for (JsonElement element : seed.getAsJsonArray("events")) {
            if (element.getAsJsonObject().getAsJsonObject("event").get("id").getAsString().equals(eventId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A newer version of an event: each JSON text value "from" in its record is "to", and its version is one up.
     */
    void updateEvent(String eventId, String from, String to) {
        JsonObject record = eventRecord(eventId);
        JsonObject changed = JsonParser.parseString(ApiServer.GSON.toJson(record)
                .replace(ApiServer.GSON.toJson(from), ApiServer.GSON.toJson(to))).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : changed.entrySet()) {
            record.add(entry.getKey(), entry.getValue());
        }
        JsonObject event = record.getAsJsonObject("event");
        event.addProperty("version", number(event, "version") + 1);
    }

    /**
     * The event as /api/event/ and /api/event/info give it (the list reads allows_comments, info allow_comments).
     */
    static JsonObject eventView(JsonObject record) {
        JsonObject event = record.getAsJsonObject("event").deepCopy();
        event.add("allows_comments", event.get("allow_comments"));
        return event;
    }

    /**
     * A user as the API shows an attendee; the other-service hash only to the user itself.
     */
    static JsonObject attendee(JsonObject user, boolean self) {
        JsonObject attendee = user.deepCopy();
        attendee.remove("password");
        attendee.remove("validation_key");
        attendee.remove("external_id");
        if (!self) {
            attendee.remove("hash");
            attendee.remove("documents");
        }
        return attendee;
    }

    JsonArray attendees(String eventId) {
        JsonArray attendees = new JsonArray();
        for (JsonElement element : users()) {
            JsonObject user = element.getAsJsonObject();
            if (strings(list(user, "events_to_assist")).contains(eventId) && text(user, "validation_key") == null) {
                attendees.add(attendee(user, false));
            }
        }
        return attendees;
    }

    /* ---------- tokens ---------- */

    static final class Session {
        final String appId;
        final String userId;
        final boolean appPassword;
        final long expiresAt;

        Session(String appId, String userId, boolean appPassword, long expiresAt) {
            this.appId = appId;
            this.userId = userId;
            this.appPassword = appPassword;
            this.expiresAt = expiresAt;
        }
    }

    String newSession(String appId, String userId, boolean appPassword, long seconds) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(appId, userId, appPassword, System.currentTimeMillis() + seconds * 1000));
        return token;
    }

    /**
     * The session of a live token, null for none, an unknown or an expired one.
     */
    Session session(String token) {
        Session session = token != null ? sessions.get(token) : null;
        if (session != null && session.expiresAt <= System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return session;
    }

    /* ---------- uploads ---------- */

    static final class Upload {
        final String type;
        final byte[] bytes;

        Upload(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /**
     * Keeps a Base64 image sent by the app and returns its Photo object; an invalid one is refused.
     */
    JsonObject savePhoto(String base64, String mimeType) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw ApiServer.error(400, "The image is not valid.");
        }
        String type = mimeType != null && mimeType.startsWith("image/") ? mimeType : "image/jpeg";
        String name = nextId("img") + "." + type.substring(6).replace("jpeg", "jpg");
        uploads.put(name, new Upload(type, bytes));
        return photo(base + "/uploads/" + name);
    }
}
