// Stand-in for LinkedIn's sign-in (OAuth 2.0 pages and API v2), which can't be had: one member signs in and allows the app.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static stubs.server.ApiServer.error;

final class LinkedinApi {

    private static final JsonObject MEMBER = Store.object("id", "li-5Xw8Qe", "localizedFirstName", "Inés",
            "localizedLastName", "Vega");
    private static final String MEMBER_EMAIL = "ines.vega@example.com";
    /**
     * Authorization codes given out, with the id of the app whose LinkedIn client asked for them.
     */
    private static final Map<String, String> CODES = new HashMap<>();

    private LinkedinApi() {
    }

    static void register() {
        ApiServer.route("GET", "/linkedin/oauth/v2/authorization", false, LinkedinApi::authorization);
        ApiServer.route("POST", "/linkedin/oauth/v2/accessToken", false, LinkedinApi::accessToken);
        // LinkedIn's access tokens are kept as sessions of the app without a user.
        ApiServer.route("GET", "/linkedin/v2/me", true, request -> ApiServer.json(200, MEMBER));
        ApiServer.route("GET", "/linkedin/v2/emailAddress", true, request -> {
            JsonArray elements = new JsonArray();
            elements.add(Store.object("handle", "urn:li:emailAddress:1", "handle~", Store.object("emailAddress", MEMBER_EMAIL)));
            return ApiServer.json(200, Store.object("elements", elements));
        });
    }

    private static JsonObject appOf(Store store, String linkedinClientId) {
        JsonObject app = Store.find(store.apps(), "linkedin_client_id", linkedinClientId);
        if (app == null) {
            throw error(400, "Unknown LinkedIn client.");
        }
        return app;
    }

    /**
     * The sign-in page: its "Allow" link goes to the app's redirect address with a new code.
     */
    private static ApiServer.Response authorization(ApiServer.Request request) {
        JsonObject app = appOf(request.store, request.get("client_id"));
        String code = UUID.randomUUID().toString();
        CODES.put(code, Store.text(app, "id"));
        String member = Store.text(MEMBER, "localizedFirstName") + " " + Store.text(MEMBER, "localizedLastName");
        return MediaApi.html(200, "Sign in with LinkedIn", "Signed in as " + member + ". Share your profile and e-mail address with "
                + Store.text(app.getAsJsonObject("info"), "title") + "? <a href=\"" + request.get("redirect_uri") + "?code=" + code + "\">Allow</a>");
    }

    private static ApiServer.Response accessToken(ApiServer.Request request) {
        JsonObject app = appOf(request.store, request.get("client_id"));
        String appId = CODES.remove(String.valueOf(request.get("code")));
        if (!"authorization_code".equals(request.get("grant_type")) || !Store.text(app, "id").equals(appId)
                || !Store.text(app, "linkedin_client_secret").equals(request.get("client_secret"))) {
            return ApiServer.json(400, Store.object("error", "invalid_request", "error_description", "Wrong code or client."));
        }
        long seconds = 5184000;
        return ApiServer.json(200, Store.object("access_token", request.store.newSession(appId, null, true, seconds),
                "expires_in", seconds));
    }
}
