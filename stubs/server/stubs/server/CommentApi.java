// Stand-in for the app maker's API server, which can't be had: the comment walls of events and agenda items.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import static stubs.server.ApiServer.error;
import static stubs.server.Store.flag;
import static stubs.server.Store.number;
import static stubs.server.Store.text;

final class CommentApi {

    private CommentApi() {
    }

    static void register() {
        ApiServer.route("POST", "/api/comment/([^/]+)/list(?:/([^/]+))?", true,
                request -> page(request, views(request, comments(request, request.group(2), false, 0), false)));
        ApiServer.route("POST", "/api/comment/([^/]+)/create(?:/([^/]+))?", true, CommentApi::create);
        ApiServer.route("POST", "/api/comment/([^/]+)/new_comments", true,
                request -> ApiServer.ok(ApiServer.GSON.toJsonTree(views(request, comments(request, null, false, request.number("last_check", 0)), false))));
        ApiServer.route("POST", "/api/comment/([^/]+)/nb-unread", true, CommentApi::unread);
        ApiServer.route("POST", "/api/comment/([^/]+)/images(?:/([^/]+))?", true,
                request -> page(request, views(request, comments(request, request.group(2), false, 0), true)));
        ApiServer.route("POST", "/api/comment/([^/]+)/threads", true,
                request -> ApiServer.ok(Store.list(EventApi.eventOf(request, request.group(1)), "threads")));
    }

    /**
     * The comments of the event's wall (agendaId null) or of an agenda item, in the thread asked for (or in
     * all threads and items), made in or after the second of a time (the app's polls may overlap, never miss); newest first.
     */
    private static List<JsonObject> comments(ApiServer.Request request, String agendaId, boolean everywhere, long after) {
        JsonObject record = EventApi.eventOf(request, request.group(1));
        String thread = request.get("thread_id");
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement element : Store.list(record, "comments")) {
            JsonObject comment = element.getAsJsonObject();
            if ((everywhere || Objects.equals(agendaId, text(comment, "agenda")) && Objects.equals(thread, text(comment, "thread")))
                    && number(comment, "created_at") >= after) {
                comments.add(0, comment);
            }
        }
        comments.sort((a, b) -> Long.compare(number(b, "created_at"), number(a, "created_at")));
        return comments;
    }

    private static List<JsonElement> views(ApiServer.Request request, List<JsonObject> comments, boolean imagesOnly) {
        List<JsonElement> views = new ArrayList<>();
        for (JsonObject comment : comments) {
            if (imagesOnly && comment.get("image").isJsonNull()) {
                continue;
            }
            JsonObject author = request.store.user(text(comment, "author"));
            JsonObject view = Store.object("id", text(comment, "id"), "body", comment.get("body"), "image", comment.get("image"),
                    "created_at", number(comment, "created_at"));
            if (!imagesOnly) {
                view.add("author", Store.attendee(author, false));
            }
            views.add(view);
        }
        return views;
    }

    private static ApiServer.Response create(ApiServer.Request request) {
        JsonObject user = request.requireUser();
        JsonObject record = EventApi.eventOf(request, request.group(1));
        String agendaId = request.group(2);
        if (agendaId != null) {
            JsonObject item = Store.find(record.getAsJsonObject("data").getAsJsonArray("agenda_items"), "id", agendaId);
            if (item == null) {
                throw error(404, "Unknown agenda item.");
            }
            if (!flag(item, "allows_comments")) {
                throw error(403, "Comments are closed for this session.");
            }
        } else if (!flag(record.getAsJsonObject("event"), "allow_comments")) {
            throw error(403, "Comments are closed for this event.");
        }
        String body = request.get("comment[body]");
        String image = request.get("comment[image][data]");
        if (body == null && image == null) {
            throw error(400, "Write something or add a photo.");
        }
        JsonObject comment = Store.object("id", request.store.nextId("cm-"), "agenda", agendaId, "thread", request.get("thread_id"),
                "body", body, "created_at", Store.now(), "author", text(user, "id"),
                "image", image != null ? request.store.savePhoto(image, request.get("comment[image][mime_type]")) : null);
        Store.list(record, "comments").add(comment);
        return ApiServer.ok(views(request, Collections.singletonList(comment), false).get(0));
    }

    /**
     * How many comments others wrote since last_check: on the wall's thread, or everywhere with threads_query=YES.
     */
    private static ApiServer.Response unread(ApiServer.Request request) {
        String userId = request.session.userId;
        int count = 0;
        for (JsonObject comment : comments(request, null, "YES".equals(request.get("threads_query")), request.number("last_check", 0))) {
            if (!text(comment, "author").equals(userId)) {
                count++;
            }
        }
        return ApiServer.ok(new JsonPrimitive(count));
    }

    /**
     * A page (page, per_page) of the items, with the paging metadata the app reads; its links are paths.
     */
    static ApiServer.Response page(ApiServer.Request request, List<JsonElement> items) {
        int perPage = (int) Math.max(1, request.number("per_page", 25));
        int pageCount = Math.max(1, (items.size() + perPage - 1) / perPage);
        int page = (int) Math.min(Math.max(1, request.number("page", 1)), pageCount);
        JsonArray content = new JsonArray();
        for (JsonElement item : items.subList(Math.min(items.size(), (page - 1) * perPage), Math.min(items.size(), page * perPage))) {
            content.add(item);
        }
        String link = request.path + "?page=";
        JsonObject links = Store.object("self", link + page, "first", link + 1, "previous", page > 1 ? link + (page - 1) : null,
                "next", page < pageCount ? link + (page + 1) : null, "last", link + pageCount);
        return ApiServer.ok(content, Store.object("page", page, "per_page", perPage, "page_count", pageCount,
                "total_count", items.size(), "Links", links), null);
    }
}
