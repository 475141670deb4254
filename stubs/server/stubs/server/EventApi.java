// Stand-in for the app maker's API server, which can't be had: app config, events, event codes, attendance and the event sync.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static stubs.server.ApiServer.error;
import static stubs.server.Store.flag;
import static stubs.server.Store.number;
import static stubs.server.Store.text;

final class EventApi {

    private EventApi() {
    }

    static void register() {
        ApiServer.route("POST", "/api/sync/app-config", true, EventApi::appConfig);
        ApiServer.route("POST", "/api/event/?", true, EventApi::events);
        ApiServer.route("POST", "/api/event/info/([^/]+)", true, request -> ApiServer.ok(Store.eventView(event(request, request.group(1)))));
        ApiServer.route("POST", "/api/event/redeem-code/(.+)", true, EventApi::redeem);
        ApiServer.route("POST", "/api/event/(attend|unattend)/([^/]+)", true, EventApi::attend);
        ApiServer.route("POST", "/api/sync/check/([^/]+)", true, EventApi::check);
        ApiServer.route("POST", "/api/sync/sync/([^/]+)", true, EventApi::sync);
    }

    /**
     * Lets the caller see the app's content: a private app needs a logged-in user, an app with a password a
     * token got with it.
     */
    static void checkAppAccess(ApiServer.Request request) {
        JsonObject config = request.app().getAsJsonObject("config");
        if (flag(config, "private_app") && request.session.userId == null) {
            throw error(403, "This app is private: log in first.");
        }
        if (flag(config, "has_app_password") && !request.session.appPassword) {
            throw error(403, "This app needs its password.");
        }
    }

    /**
     * The record of an event of the caller's app; 404 for any other id. Its name and dates are open to all
     * (the splash lists them before asking for the password or the login), its content is not (eventOf).
     */
    static JsonObject event(ApiServer.Request request, String eventId) {
        JsonObject record = request.store.eventRecord(eventId);
        if (record == null || !record.get("app").getAsString().equals(request.session.appId)) {
            throw error(404, "Unknown event.");
        }
        return record;
    }

    static JsonObject eventOf(ApiServer.Request request, String eventId) {
        checkAppAccess(request);
        return event(request, eventId);
    }

    private static ApiServer.Response appConfig(ApiServer.Request request) {
        JsonObject app = request.app();
        JsonObject config = ContainerApi.localized(app, "config", request.get("language"));
        config.addProperty("id", text(app, "id"));
        JsonArray events = new JsonArray();
        for (JsonObject record : request.store.events(text(app, "id"))) {
            if (!flag(record, "hidden")) {
                events.add(Store.object("id", text(record.getAsJsonObject("event"), "id")));
            }
        }
        config.add("events", events);
        return ApiServer.ok(config);
    }

    private static ApiServer.Response events(ApiServer.Request request) {
        JsonArray events = new JsonArray();
        for (JsonObject record : request.store.events(request.session.appId)) {
            if (!flag(record, "hidden")) {
                events.add(Store.eventView(record));
            }
        }
        return ApiServer.ok(events);
    }

    private static ApiServer.Response redeem(ApiServer.Request request) {
        for (JsonObject record : request.store.events(request.session.appId)) {
            if (request.group(1).trim().equalsIgnoreCase(text(record, "code"))) {
                return ApiServer.ok(Store.eventView(record));
            }
        }
        throw error(404, "This code is not valid.");
    }

    private static ApiServer.Response attend(ApiServer.Request request) {
        JsonObject user = request.requireUser();
        String eventId = text(eventOf(request, request.group(2)).getAsJsonObject("event"), "id");
        JsonArray events = Store.list(user, "events_to_assist");
        events.remove(new JsonPrimitive(eventId));
        if (request.group(1).equals("attend")) {
            events.add(eventId);
        }
        return ApiServer.ok(null, null, Store.object("attendee", Store.attendee(user, true)));
    }

    private static ApiServer.Response check(ApiServer.Request request) {
        JsonObject event = eventOf(request, request.group(1)).getAsJsonObject("event");
        return ApiServer.ok(Store.object("has_update", number(event, "version") > request.number("last_version", -1)));
    }

    /**
     * Everything the app installs for an event; a hidden event only for the code that opens it.
     */
    private static ApiServer.Response sync(ApiServer.Request request) {
        JsonObject record = eventOf(request, request.group(1));
        if (flag(record, "hidden") && !String.valueOf(request.get("preview_code")).equalsIgnoreCase(text(record, "code"))) {
            throw error(403, "This event opens only with its code.");
        }
        JsonObject data = record.getAsJsonObject("data").deepCopy();
        data.add("event", Store.eventView(record));
        data.add("attendees", request.store.attendees(text(record.getAsJsonObject("event"), "id")));
        JsonArray notifications = new JsonArray();
        for (JsonElement notification : Store.list(data, "notifications")) {
            if (number(notification.getAsJsonObject(), "date_send") <= Store.now()) {
                notifications.add(notification);
            }
        }
        data.add("notifications", notifications);
        return ApiServer.ok(Store.object("data", data));
    }
}
