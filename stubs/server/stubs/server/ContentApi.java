// Stand-in for the app maker's API server, which can't be had: agenda questions, ratings, surveys, gallery images and notification checks.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import static stubs.server.ApiServer.error;
import static stubs.server.Store.flag;
import static stubs.server.Store.number;
import static stubs.server.Store.text;

final class ContentApi {

    private ContentApi() {
    }

    static void register() {
        ApiServer.route("POST", "/api/([^/]+)/agenda/([^/]+)/questions/?", true, ContentApi::questions);
        ApiServer.route("POST", "/api/([^/]+)/agenda/([^/]+)/question/create", true, ContentApi::ask);
        ApiServer.route("POST", "/api/rating/([^/]+)/create", true, ContentApi::rate);
        ApiServer.route("POST", "/api/survey/([^/]+)/list", true,
                request -> ApiServer.ok(Store.list(EventApi.eventOf(request, request.group(1)).getAsJsonObject("data"), "surveys")));
        ApiServer.route("POST", "/api/survey/fill", true, ContentApi::fill);
        ApiServer.route("POST", "/api/([^/]+)/gallery/([^/]+)/images2?", true, ContentApi::gallery);
        ApiServer.route("POST", "/api/notification/check(?:/([^/]+))?", true, ContentApi::notifications);
    }

    private static JsonObject item(JsonObject record, String list, String id) {
        JsonObject item = Store.find(record.getAsJsonObject("data").getAsJsonArray(list), "id", id);
        if (item == null) {
            throw error(404, "Unknown item.");
        }
        return item;
    }

    private static boolean ended(JsonObject object, String key, long now) {
        return object.has(key) && !object.get(key).isJsonNull() && number(object, key) < now;
    }

    private static ApiServer.Response questions(ApiServer.Request request) {
        JsonObject record = EventApi.eventOf(request, request.group(1));
        String agendaId = text(item(record, "agenda_items", request.group(2)), "id");
        JsonArray questions = new JsonArray();
        for (JsonElement element : Store.list(record, "questions")) {
            JsonObject question = element.getAsJsonObject();
            if (agendaId.equals(text(question, "agenda"))) {
                JsonObject view = question.deepCopy();
                JsonObject user = request.store.user(text(question, "attendee"));
                view.add("attendee", user != null ? Store.attendee(user, false) : null);
                view.add("speaker", text(question, "speaker") != null ? item(record, "speakers", text(question, "speaker")) : null);
                questions.add(view);
            }
        }
        return ApiServer.ok(questions);
    }

    /**
     * A question to the speakers of an agenda item that takes questions now; the answer's message is shown.
     */
    private static ApiServer.Response ask(ApiServer.Request request) {
        JsonObject record = EventApi.eventOf(request, request.group(1));
        JsonObject item = item(record, "agenda_items", request.group(2));
        long now = Store.now();
        if (!flag(item, "has_questions") || number(item, "questions_date_from") > now || ended(item, "questions_date_to", now)) {
            throw error(403, "This session does not take questions now.");
        }
        String body = request.get("question[body]");
        String speaker = request.get("question[speaker]");
        if (body == null) {
            throw error(400, "Write your question.");
        }
        if (speaker != null && Store.find(item.getAsJsonObject("session").getAsJsonArray("speakers"), "id", speaker) == null) {
            throw error(400, "This speaker is not in the session.");
        }
        JsonObject user = request.user();
        Store.list(record, "questions").add(Store.object("id", request.store.nextId("q-"), "agenda", text(item, "id"),
                "attendee", user != null ? text(user, "id") : null, "speaker", speaker,
                "fullname", user != null ? text(user, "name") : request.get("question[fullname]"), "body", body, "created_at", now));
        return ApiServer.ok("Your question has been sent.", null, null, null);
    }

    private static ApiServer.Response rate(ApiServer.Request request) {
        JsonObject user = request.requireUser();
        JsonObject record = EventApi.eventOf(request, request.group(1));
        String type = String.valueOf(request.get("object_type"));
        JsonObject target = item(record, type.equals("speaker") ? "speakers" : type.equals("agenda") ? "agenda_items" : "-", request.get("object_id"));
        if (!flag(target, "has_ratings")) {
            throw error(403, "This can't be rated.");
        }
        JsonObject config = request.app().getAsJsonObject("config");
        long stars = config.has("rating_number_stars") ? number(config, "rating_number_stars") : 5;
        float value;
        try {
            value = Float.parseFloat(request.get("value"));
        } catch (RuntimeException e) {
            value = -1;
        }
        if (value < 0 || value > stars) {
            throw error(400, "The rating must be from 0 to " + stars + ".");
        }
        JsonArray ratings = Store.list(user, "ratings");
        ratings.remove(Store.find(ratings, "object_id", text(target, "id")));
        ratings.add(Store.object("object_id", text(target, "id"), "object_type", type, "value", value));
        return ApiServer.ok(null);
    }

    /**
     * Keeps the answers to a survey of the caller's app that is open, once every required question is
     * answered with a value the question offers; a new fill by the same user or device replaces the old.
     */
    private static ApiServer.Response fill(ApiServer.Request request) {
        JsonObject survey = null;
        for (JsonObject record : request.store.events(request.session.appId)) {
            survey = survey != null ? survey : Store.find(Store.list(record.getAsJsonObject("data"), "surveys"), "id", request.get("survey[id]"));
        }
        if (survey == null) {
            throw error(404, "Unknown survey.");
        }
        EventApi.checkAppAccess(request);
        long now = Store.now();
        if (number(survey, "date_from") > now || ended(survey, "date_to", now)) {
            throw error(403, "This survey is closed.");
        }
        JsonObject answers = new JsonObject();
        int index = 0;
        for (JsonElement element : survey.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            String key = "survey[values][" + text(question, "id") + "]";
            int type = (int) number(question, "type");
            index++;
            if (type == 2) {
                List<String> ids = new ArrayList<>();
                for (String id : request.all(key + "[]")) {
                    if (Store.find(question.getAsJsonArray("values"), "id", id) == null) {
                        throw error(400, "Question " + index + " has no such answer.");
                    }
                    ids.add(id);
                }
                if (ids.size() > 1 && !flag(question, "allow_multiple_values")) {
                    throw error(400, "Question " + index + " takes one answer.");
                }
                if (!ids.isEmpty()) {
                    answers.add(text(question, "id"), ApiServer.GSON.toJsonTree(ids));
                }
            } else if (request.get(key) != null) {
                if (type == 1 && !request.get(key).matches("\\d+")
                        || type == 1 && Integer.parseInt(request.get(key)) >= question.getAsJsonArray("values").size()) {
                    throw error(400, "Question " + index + " has no such answer.");
                }
                answers.addProperty(text(question, "id"), request.get(key));
            }
            if (flag(question, "required") && !answers.has(text(question, "id"))) {
                throw error(400, "Please answer question " + index + ".");
            }
        }
        String userId = request.session.userId;
        String device = request.get("device_uuid");
        JsonArray stored = request.store.surveyAnswers;
        for (int i = stored.size() - 1; i >= 0; i--) {
            JsonObject old = stored.get(i).getAsJsonObject();
            if (text(old, "survey").equals(text(survey, "id"))
                    && (userId != null ? userId.equals(text(old, "attendee")) : Objects.equals(device, text(old, "device")))) {
                stored.remove(i);
            }
        }
        stored.add(Store.object("survey", text(survey, "id"), "attendee", userId, "device", device, "values", answers, "created_at", now));
        return ApiServer.ok("Thank you for your answers.", null, null, null);
    }

    private static ApiServer.Response gallery(ApiServer.Request request) {
        JsonObject record = EventApi.eventOf(request, request.group(1));
        JsonObject section = item(record, "sections", request.group(2));
        JsonObject galleries = record.getAsJsonObject("gallery");
        if (!"gallery".equals(text(section, "type")) || galleries == null || !galleries.has(text(section, "id"))) {
            throw error(404, "This section has no images.");
        }
        List<JsonElement> images = new ArrayList<>();
        galleries.getAsJsonArray(text(section, "id")).forEach(images::add);
        return CommentApi.page(request, images);
    }

    /**
     * The sent notifications of an event (or the app's own) newer than last_check, which the app gives as
     * its last notification's time moved from Europe/Madrid to the event's (app's) time zone.
     */
    private static ApiServer.Response notifications(ApiServer.Request request) {
        JsonArray all;
        String zone;
        if (request.group(1) != null) {
            JsonObject record = EventApi.eventOf(request, request.group(1));
            all = Store.list(record.getAsJsonObject("data"), "notifications");
            zone = text(record.getAsJsonObject("event"), "timezone");
        } else {
            EventApi.checkAppAccess(request);
            all = Store.list(request.app(), "notifications");
            zone = text(request.app().getAsJsonObject("config"), "timezone");
        }
        long lastCheck = request.number("last_check", 0);
        if (lastCheck > 0 && zone != null) {
            long millis = lastCheck * 1000;
            lastCheck += (TimeZone.getTimeZone(Store.SEED_ZONE).getOffset(millis) - TimeZone.getTimeZone(zone).getOffset(millis)) / 1000;
        }
        JsonArray content = new JsonArray();
        for (JsonElement element : all) {
            long sent = number(element.getAsJsonObject(), "date_send");
            if (sent > lastCheck && sent <= Store.now()) {
                content.add(element);
            }
        }
        return ApiServer.ok(content);
    }
}
