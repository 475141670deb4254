// Stand-in for the app maker's API server, which can't be had: the calls made without a token (container, private config, device apps, OAuth2 token).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import static stubs.server.ApiServer.error;
import static stubs.server.Store.flag;
import static stubs.server.Store.number;
import static stubs.server.Store.text;

final class ContainerApi {

    static final String OTHER_SERVICE_GRANT = "http://app.example/grants/other_service";

    private ContainerApi() {
    }

    static void register() {
        ApiServer.route("GET", "/api/o/container/([^/]+)", false, ContainerApi::container);
        ApiServer.route("GET", "/api/o/app-private-config", false, ContainerApi::privateConfig);
        ApiServer.route("POST", "/api/o/device-apps", false, ContainerApi::deviceApps);
        ApiServer.route("POST", "/oauth/v2/token", false, ContainerApi::token);
    }

    /**
     * The container's public apps; with app-ids[] those apps; with app-code the app of that code (404 if none).
     */
    private static ApiServer.Response container(ApiServer.Request request) {
        Store store = request.store;
        JsonObject container = store.seed.getAsJsonObject("container");
        if (!request.group(1).equals(text(container, "id"))) {
            throw error(404, "Unknown container.");
        }
        String code = request.get("app-code");
        List<String> ids = request.all("app-ids[]");
        JsonArray apps = new JsonArray();
        for (JsonElement element : store.apps()) {
            JsonObject app = element.getAsJsonObject();
            boolean wanted = code != null ? app == store.appByCode(code)
                    : !ids.isEmpty() ? ids.contains(text(app, "id")) : flag(app, "show_in_container");
            if (wanted) {
                apps.add(containerApp(store, app, request.get("language")));
            }
        }
        if (code != null && apps.size() == 0) {
            throw error(404, "No app has this code.");
        }
        return ApiServer.json(200, Store.object("name", text(container, "name"), "apps", apps));
    }

    private static JsonObject containerApp(Store store, JsonObject app, String language) {
        JsonObject out = localized(app, "info", language);
        out.addProperty("id", text(app, "id"));
        out.addProperty("name", text(app, "name"));
        JsonArray events = new JsonArray();
        for (JsonObject record : store.events(text(app, "id"))) {
            JsonObject event = record.getAsJsonObject("event");
            events.add(Store.object("id", text(event, "id"), "date_from", number(event, "date_from"),
                    "date_to", number(event, "date_to"), "timezone", text(event, "timezone")));
        }
        out.add("events", events);
        return out;
    }

    /**
     * A copy of the app's info or config with the texts of the language (the app's i18n) put in.
     */
    static JsonObject localized(JsonObject app, String key, String language) {
        JsonObject out = app.getAsJsonObject(key).deepCopy();
        JsonObject texts = app.has("i18n") && language != null ? app.getAsJsonObject("i18n").getAsJsonObject(language) : null;
        if (texts != null) {
            for (Map.Entry<String, JsonElement> entry : texts.entrySet()) {
                out.add(entry.getKey(), entry.getValue());
            }
        }
        return out;
    }

    private static ApiServer.Response privateConfig(ApiServer.Request request) {
        Store store = request.store;
        String name = request.get("app-name");
        JsonObject app = name != null ? Store.find(store.apps(), "name", name) : store.appByCode(request.get("app-container-code"));
        if (app == null) {
            throw error(404, "Unknown app.");
        }
        return ApiServer.json(200, Store.object("name", text(app, "name"),
                "oauth_client_id", text(app, "client_id"), "oauth_client_secret", text(app, "client_secret"),
                "flurry_key_android", text(app, "flurry_key"),
                "has_linkedin_integration", flag(app.getAsJsonObject("config"), "has_linkedin_integration"),
                "linkedin_client_id", text(app, "linkedin_client_id"), "linkedin_client_secret", text(app, "linkedin_client_secret")));
    }

    /**
     * Records which of the container's apps a device holds.
     */
    private static ApiServer.Response deviceApps(ApiServer.Request request) {
        String uuid = request.get("device-uuid");
        if (uuid == null) {
            throw error(400, "device-uuid is missing.");
        }
        JsonArray apps = new JsonArray();
        for (String id : request.all("app-ids[]")) {
            if (request.store.app(id) != null) {
                apps.add(id);
            }
        }
        request.store.devices.computeIfAbsent(uuid, key -> Store.object("uuid", key)).add("apps", apps);
        return ApiServer.ok(null);
    }

    /**
     * OAuth2 token endpoint: checks the client, the app password when one is sent, and the grant's
     * credentials; refusals are 400 with an OAuth2 error.
     */
    private static ApiServer.Response token(ApiServer.Request request) {
        Store store = request.store;
        JsonObject app = Store.find(store.apps(), "client_id", request.get("client_id"));
        if (app == null || !Objects.equals(text(app, "client_secret"), request.get("client_secret"))) {
            return refuse("invalid_client", "Unknown client or wrong secret.");
        }
        String appPassword = text(app, "password");
        String globalPassword = request.get("global_password");
        if (appPassword != null && globalPassword != null && !appPassword.equals(globalPassword)) {
            return refuse("invalid_grant", "Wrong app password.");
        }
        String grant = String.valueOf(request.get("grant_type"));
        JsonObject user = null;
        if (grant.equals("password")) {
            user = store.userByEmail(request.get("username"));
            if (user == null || text(user, "password") == null || !text(user, "password").equals(request.get("password"))) {
                return refuse("invalid_grant", "Wrong user or password.");
            }
            if (text(user, "validation_key") != null) {
                return refuse("invalid_grant", "The e-mail address is not validated yet.");
            }
            user.addProperty("has_logged", true);
        } else if (grant.equals(OTHER_SERVICE_GRANT)) {
            user = store.user(request.get("attendee_id"));
            if (user == null || !flag(user, "is_external") || !Objects.equals(text(user, "external_type"), request.get("external_type"))
                    || !Objects.equals(text(user, "hash"), request.get("hash"))) {
                return refuse("invalid_grant", "Unknown external user.");
            }
        } else if (!grant.equals("client_credentials")) {
            return refuse("unsupported_grant_type", "Grant " + grant + " is not supported.");
        }
        long seconds = Long.getLong("stubs.server.tokenTtl", 3600);
        String token = store.newSession(text(app, "id"), user != null ? text(user, "id") : null,
                appPassword == null || appPassword.equals(globalPassword), seconds);
        return ApiServer.json(200, Store.object("access_token", token, "expires_in", seconds, "token_type", "bearer",
                "refresh_token", UUID.randomUUID().toString().replace("-", "")));
    }

    private static ApiServer.Response refuse(String error, String description) {
        return ApiServer.json(400, Store.object("error", error, "error_description", description));
    }
}
