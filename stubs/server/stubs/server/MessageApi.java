// Stand-in for the app maker's API server, which can't be had: private messages between attendees.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.server.ApiServer.error;
import static stubs.server.Store.flag;
import static stubs.server.Store.number;
import static stubs.server.Store.text;

/**
 * A thread is {id, subject, event, members [starter, recipient], messages [{sender, body, created_at, is_read}]};
 * is_read tells whether the message's recipient has read it.
 */
final class MessageApi {

    private MessageApi() {
    }

    static void register() {
        ApiServer.route("POST", "/api/message/threads", true, MessageApi::threads);
        ApiServer.route("POST", "/api/message/create", true, MessageApi::create);
        ApiServer.route("POST", "/api/message/reply/([^/]+)", true, MessageApi::reply);
        ApiServer.route("POST", "/api/message/mark-read/([^/]+)", true, MessageApi::markRead);
    }

    private static JsonArray allThreads(Store store) {
        return Store.list(store.seed, "threads");
    }

    private static boolean isMember(JsonObject thread, String userId) {
        return Store.strings(thread.getAsJsonArray("members")).contains(userId);
    }

    /**
     * The thread as its member sees it: the other member is the recipient; read when all it got is read.
     */
    private static JsonObject view(Store store, JsonObject thread, String userId) {
        String other = null;
        for (String member : Store.strings(thread.getAsJsonArray("members"))) {
            other = member.equals(userId) ? other : member;
        }
        boolean read = true;
        JsonArray messages = new JsonArray();
        for (JsonElement element : thread.getAsJsonArray("messages")) {
            JsonObject message = element.getAsJsonObject();
            String sender = text(message, "sender");
            read &= sender.equals(userId) || flag(message, "is_read");
            messages.add(Store.object("sender", Store.attendee(store.user(sender), false), "created_at", number(message, "created_at"),
                    "body", text(message, "body"), "is_read", flag(message, "is_read")));
        }
        return Store.object("id", text(thread, "id"), "subject", text(thread, "subject"), "is_read", read,
                "recipient", Store.attendee(store.user(other), false), "messages", messages);
    }

    private static ApiServer.Response threads(ApiServer.Request request) {
        String userId = Store.text(request.requireUser(), "id");
        JsonArray threads = new JsonArray();
        for (JsonElement element : allThreads(request.store)) {
            if (isMember(element.getAsJsonObject(), userId)) {
                threads.add(view(request.store, element.getAsJsonObject(), userId));
            }
        }
        return ApiServer.ok(threads);
    }

    private static JsonObject thread(ApiServer.Request request, JsonObject user) {
        JsonObject thread = Store.find(allThreads(request.store), "id", request.group(1));
        if (thread == null || !isMember(thread, text(user, "id"))) {
            throw error(404, "Unknown conversation.");
        }
        return thread;
    }

    private static JsonObject message(ApiServer.Request request, JsonObject user) {
        String body = request.get("message[body]");
        if (body == null) {
            throw error(400, "Write a message.");
        }
        return Store.object("sender", text(user, "id"), "body", body, "created_at", Store.now(), "is_read", false);
    }

    private static ApiServer.Response create(ApiServer.Request request) {
        JsonObject user = request.requireUser();
        if (!flag(request.app().getAsJsonObject("config"), "allow_messages")) {
            throw error(403, "Messages are off in this app.");
        }
        JsonObject recipient = request.store.user(request.get("message[recipient]"));
        if (recipient == null || recipient == user) {
            throw error(404, "Unknown attendee.");
        }
        if (!flag(user, "can_init_private_messages")) {
            throw error(403, "You can't start conversations.");
        }
        if (!flag(recipient, "can_other_users_init_private_messages")) {
            throw error(403, "This attendee does not take messages.");
        }
        if (request.get("message[subject]") == null) {
            throw error(400, "Write a subject.");
        }
        JsonArray members = new JsonArray();
        members.add(text(user, "id"));
        members.add(text(recipient, "id"));
        JsonArray messages = new JsonArray();
        messages.add(message(request, user));
        JsonObject thread = Store.object("id", request.store.nextId("mt-"), "subject", request.get("message[subject]"),
                "event", request.get("event_id"), "members", members, "messages", messages);
        allThreads(request.store).add(thread);
        return ApiServer.ok(view(request.store, thread, text(user, "id")));
    }

    private static ApiServer.Response reply(ApiServer.Request request) {
        JsonObject user = request.requireUser();
        JsonObject thread = thread(request, user);
        if (!flag(user, "can_continue_thread_in_messages")) {
            throw error(403, "You can't reply in conversations.");
        }
        thread.getAsJsonArray("messages").add(message(request, user));
        return ApiServer.ok(view(request.store, thread, text(user, "id")));
    }

    private static ApiServer.Response markRead(ApiServer.Request request) {
        JsonObject user = request.requireUser();
        JsonObject thread = thread(request, user);
        for (JsonElement message : thread.getAsJsonArray("messages")) {
            if (!text(message.getAsJsonObject(), "sender").equals(text(user, "id"))) {
                message.getAsJsonObject().addProperty("is_read", true);
            }
        }
        return ApiServer.ok(view(request.store, thread, text(user, "id")));
    }
}
