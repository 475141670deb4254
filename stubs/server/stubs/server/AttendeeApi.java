// Stand-in for the app maker's API server, which can't be had: attendees (profile, sign-up, other-service login, match items, lists) and devices.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubs.server.ApiServer.error;
import static stubs.server.Store.flag;
import static stubs.server.Store.text;

/**
 * Every handler runs under the Store lock taken in ApiServer.handle and changes the user
 * JsonObjects in place. Changes last until the next start.
 */
final class AttendeeApi {

    /**
     * Only its length is used: applyProfile reads social-net slots 1 to 6.
     */
    private static final String[] SOCIAL_NETS = {"twitter", "linkedin", "facebook", "google_plus", "youtube", "other"};

    private AttendeeApi() {
    }

    /**
     * Every route needs a token except validate-email, which is opened from the mailed link. The
     * two device routes share one handler, which tells them apart by their group count.
     */
    static void register() {
        ApiServer.route("POST", "/api/attendee/profile", true, AttendeeApi::profile);
        ApiServer.route("POST", "/api/attendee/profile/update", true, AttendeeApi::update);
        ApiServer.route("POST", "/api/attendee/profile/match-items/(search|offer)/(put|delete)", true, AttendeeApi::matchItems);
        ApiServer.route("POST", "/api/attendee/create", true, AttendeeApi::create);
        ApiServer.route("POST", "/api/attendee/create-external", true, AttendeeApi::createExternal);
        ApiServer.route("POST", "/api/attendee/resend-registration-email", true, AttendeeApi::resend);
        ApiServer.route("POST", "/api/attendee/([^/]+)/list", true, request -> {
            // Its return value is not used.
            EventApi.eventOf(request, request.group(1));
            return ApiServer.ok(request.store.attendees(request.group(1)));
        });
        ApiServer.route("GET", "/validate-email", false, AttendeeApi::validate);
        ApiServer.route("POST", "/api/device/register", true, AttendeeApi::device);
        ApiServer.route("POST", "/api/device/(register|unregister)-app-event/([^/]+)", true, AttendeeApi::device);
    }

    private static ApiServer.Response withAttendee(JsonObject user, Integer code) {
        // Answers content null and data {attendee, code}; code is left out when null.
        JsonObject data = Store.object("attendee", Store.attendee(user, true));
        if (code != null) {
            data.addProperty("code", code);
        }
        return ApiServer.ok(null, null, data);
    }

    private static ApiServer.Response profile(ApiServer.Request request) {
        JsonObject user = request.requireUser();
        // Reading the profile also marks the user as having logged in.
        user.addProperty("has_logged", true);
        return withAttendee(user, null);
    }

    private static ApiServer.Response update(ApiServer.Request request) {
        JsonObject user = request.requireUser();
        String email = request.get("attendee[email]");
        if (email != null && !email.equalsIgnoreCase(text(user, "email"))) {
            checkNewEmail(request.store, email);
            user.addProperty("email", email);
        }
        // A password parameter that is present but blank is refused; when it is absent, the
        // password stays unchanged.
        if (request.params.containsKey("attendee[password]")) {
            if (request.get("attendee[password]") == null) {
                throw error(400, "The password can't be empty.");
            }
            user.addProperty("password", request.get("attendee[password]"));
        }
        // Runs after the e-mail and password are set above, so those stay on the user when this
        // 400 is thrown.
        if (request.params.containsKey("attendee[name]") && request.get("attendee[name]") == null) {
            throw error(400, "The name can't be empty.");
        }
        applyProfile(request, user);
        return withAttendee(user, null);
    }

    /**
     * Sets the items the user looks for (search) or offers; put takes match_item_ids[] of the app's items.
     */
    private static ApiServer.Response matchItems(ApiServer.Request request) {
        JsonObject user = request.requireUser();
        JsonObject config = request.app().getAsJsonObject("config");
        if (!flag(config, "matches_enabled")) {
            throw error(403, "Matches are off in this app.");
        }
        JsonArray ids = new JsonArray();
        // group(1) is search or offer and group(2) is put or delete. delete stores an empty list.
        if (request.group(2).equals("put")) {
            for (String id : request.all("match_item_ids[]")) {
                // Every id is checked before user.add, so one unknown id leaves the stored list
                // unchanged. Repeated ids are all kept.
                if (Store.find(config.getAsJsonArray("match_items"), "id", id) == null) {
                    throw error(400, "Unknown match item " + id + ".");
                }
                ids.add(id);
            }
            if (ids.size() == 0) {
                throw error(400, "Choose at least one item.");
            }
        }
        user.add("match_" + request.group(1), ids);
        return withAttendee(user, null);
    }

    private static void checkNewEmail(Store store, String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw error(400, "The e-mail address is not valid.");
        }
        if (store.userByEmail(email) != null) {
            throw error(400, "This e-mail address is already registered.");
        }
    }

    /**
     * Copies the sent attendee[...] fields (name, company, title, bio, url, photo, social nets) onto the user.
     */
    private static void applyProfile(ApiServer.Request request, JsonObject user) {
        // These fields use all(), not get(), so a blank value is stored: attendee[bio]= sets bio
        // to "".
        for (String field : new String[]{"name", "company", "title", "bio", "url"}) {
            List<String> values = request.all("attendee[" + field + "]");
            if (!values.isEmpty()) {
                user.addProperty(field, values.get(0));
            }
        }
        if (request.get("attendee[photo][data]") != null) {
            user.add("photo", request.store.savePhoto(request.get("attendee[photo][data]"), request.get("attendee[photo][mime_type]")));
        }
        JsonArray socialNets = Store.list(user, "social_nets");
        for (int i = 1; i <= SOCIAL_NETS.length; i++) {
            String type = request.get("attendee[social_nets][" + i + "][type]");
            if (type == null) {
                continue;
            }
            // A slot with a type but no url removes that net. A slot with both replaces the old
            // entry, and the new one goes to the end of the list.
            JsonObject old = Store.find(socialNets, "icon", type);
            if (old != null) {
                socialNets.remove(old);
            }
            String url = request.get("attendee[social_nets][" + i + "][url]");
            if (url != null) {
                socialNets.add(Store.object("icon", type, "url", url));
            }
        }
    }

    private static JsonObject newUser(Store store, String email, String password, String name) {
        // password and email may be null here, as when createExternal makes a LinkedIn user. The
        // user is added to the store at once.
        JsonObject user = Store.object("id", store.nextId("at-"), "email", email, "password", password, "name", name,
                "company", null, "title", null, "bio", null, "url", null, "photo", null, "has_logged", false,
                "is_external", false, "can_init_private_messages", true, "can_other_users_init_private_messages", true,
                "can_continue_thread_in_messages", true);
        for (String list : new String[]{"social_nets", "match_offer", "match_search", "events_to_assist", "ratings", "tags", "documents"}) {
            user.add(list, new JsonArray());
        }
        store.users().add(user);
        return user;
    }

    /**
     * Sign-up: data.code 1 with the attendee, or 2 (no attendee) when the app wants the e-mail validated first.
     */
    private static ApiServer.Response create(ApiServer.Request request) {
        JsonObject app = request.app();
        JsonObject config = app.getAsJsonObject("config");
        if (!flag(config, "allow_user_registration")) {
            throw error(403, "This app does not take new registrations.");
        }
        String email = request.get("attendee[email]");
        String password = request.get("attendee[password]");
        String name = request.get("attendee[name]");
        // Blank values count as missing, because get turns them into null.
        if (email == null || password == null || name == null) {
            throw error(400, "E-mail, password and name are required.");
        }
        checkNewEmail(request.store, email);
        JsonObject user = newUser(request.store, email, password, name);
        // Runs after newUser, so the extra profile fields apply, and a photo or social nets are
        // saved as on update.
        applyProfile(request, user);
        if (flag(config, "users_attend_to_event_when_registering")) {
            for (JsonObject record : request.store.events(request.session.appId)) {
                if (!flag(record, "hidden")) {
                    // Only events not flagged hidden are added, by the id of their event object.
                    user.getAsJsonArray("events_to_assist").add(record.getAsJsonObject("event").get("id"));
                }
            }
        }
        // The user is already stored, holding a validation key. Answering code 2 without the
        // attendee lets resend and validate-email find the user by that key later.
        if (flag(config, "registration_needs_email_validation")) {
            user.addProperty("validation_key", UUID.randomUUID().toString());
            mailValidation(request.store, user);
            return ApiServer.ok("We have sent you an e-mail to validate your address.", null, null,
                    Store.object("code", 2));
        }
        return withAttendee(user, 1);
    }

    private static void mailValidation(Store store, JsonObject user) {
        // Prints the link to stdout instead of mailing it; the link uses the base URL given to the
        // Store at start.
        System.out.println("[mail to " + text(user, "email") + "] validate: " + store.base + "/validate-email?key=" + text(user, "validation_key"));
    }

    private static ApiServer.Response resend(ApiServer.Request request) {
        String email = request.get("email") != null ? request.get("email") : request.get("attendee[email]");
        JsonObject user = request.store.userByEmail(email);
        if (user == null) {
            throw error(404, "No account has this e-mail address.");
        }
        // No key means the address was validated, or the account never needed validation.
        if (text(user, "validation_key") == null) {
            throw error(400, "This account is already validated.");
        }
        mailValidation(request.store, user);
        return ApiServer.ok("We have sent you the validation e-mail again.", null, null, null);
    }

    private static ApiServer.Response validate(ApiServer.Request request) {
        JsonObject user = Store.find(request.store.users(), "validation_key", request.get("key"));
        if (user == null) {
            return MediaApi.html(404, "Unknown link", "This validation link is not valid.");
        }
        // Removing the key is what makes resend answer "already validated" afterwards.
        user.remove("validation_key");
        return MediaApi.html(200, "E-mail validated", "You can log in now.");
    }

    /**
     * Login through another service: connector (its accounts are the users here) or LinkedIn (profile and
     * e-mail address); the user becomes external with a hash for the other_service grant.
     */
    private static ApiServer.Response createExternal(ApiServer.Request request) {
        // String.valueOf turns a missing type into "null", which ends in the unknown-service 400.
        // A missing external_data also becomes "null", which parses to JsonNull, and
        // getAsJsonObject then throws and gives the 400 below.
        String type = String.valueOf(request.get("type"));
        JsonObject data;
        try {
            data = JsonParser.parseString(String.valueOf(request.get("external_data"))).getAsJsonObject();
        } catch (RuntimeException e) {
            throw error(400, "The login data is not valid.");
        }
        Store store = request.store;
        JsonObject user;
        if (type.equals("connector")) {
            // Here username is the account's e-mail address, and the password must equal the
            // stored one exactly.
            user = store.userByEmail(text(data, "username"));
            if (user == null || text(user, "password") == null || !text(user, "password").equals(text(data, "password"))) {
                throw error(400, "Wrong user or password.");
            }
        } else if (type.equals("linkedin") && text(data, "id") != null) {
            String email = null;
            try {
                // The address is read from elements[0]["handle~"].emailAddress in external_data2.
                // Any missing step throws, which leaves email null.
                JsonObject handle = JsonParser.parseString(request.get("external_data2")).getAsJsonObject()
                        .getAsJsonArray("elements").get(0).getAsJsonObject().getAsJsonObject("handle~");
                email = text(handle, "emailAddress");
            } catch (RuntimeException e) {
                // no e-mail address given
            }
            // An existing user is found by LinkedIn id first, then by e-mail address; only when
            // both fail is a new user made.
            user = Store.find(store.users(), "external_id", text(data, "id"));
            if (user == null && email != null) {
                user = store.userByEmail(email);
            }
            if (user == null) {
                user = newUser(store, email, null, (text(data, "localizedFirstName") + " " + text(data, "localizedLastName")).trim());
            }
            user.addProperty("external_id", text(data, "id"));
        } else {
            throw error(400, "Unknown login service.");
        }
        user.addProperty("is_external", true);
        user.addProperty("external_type", type);
        // The hash is made once and kept on later logins.
        if (text(user, "hash") == null) {
            user.addProperty("hash", UUID.randomUUID().toString().replace("-", ""));
        }
        user.addProperty("has_logged", true);
        return withAttendee(user, 1);
    }

    /**
     * Keeps a device's data and push identifier, and the events it gets pushes for.
     */
    private static ApiServer.Response device(ApiServer.Request request) {
        String uuid = request.get("device[uuid]");
        if (uuid == null) {
            throw error(400, "device[uuid] is missing.");
        }
        // Devices are keyed only by uuid, so a second registration of the same uuid updates the
        // record, even from another app.
        JsonObject device = request.store.devices.computeIfAbsent(uuid, key -> new JsonObject());
        for (Map.Entry<String, List<String>> param : request.params.entrySet()) {
            if (param.getKey().startsWith("device[") && param.getKey().endsWith("]")) {
                // "device[os]" is stored as "os": 7 cuts "device[" and the last character cuts
                // "]". Only the first value is stored, even when it is blank.
                device.addProperty(param.getKey().substring(7, param.getKey().length() - 1), param.getValue().get(0));
            }
        }
        device.addProperty("app", request.session.appId);
        if (request.params.containsKey("push_identifier")) {
            // A push_identifier sent blank is stored as JSON null, because get returns null for
            // it.
            device.addProperty("push_identifier", request.get("push_identifier"));
        }
        // Only the register-app-event and unregister-app-event route has two groups;
        // /api/device/register has none.
        if (request.matcher.groupCount() == 2) {
            String eventId = text(EventApi.event(request, request.group(2)).getAsJsonObject("event"), "id");
            JsonArray events = Store.list(device, "events");
            // Removing before adding keeps an event id from being listed twice. unregister only
            // removes it.
            events.remove(new JsonPrimitive(eventId));
            if (request.group(1).equals("register")) {
                events.add(eventId);
            }
        }
        return ApiServer.ok(null);
    }
}
