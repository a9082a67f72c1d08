/* Part of the local server (stubs/server): the caption API that the caption screens call under three
 * host names (captions.example, api.example, backend.example), all of them at /api/applications/...
 * Every request is a POST of a JSON body carrying the app's API token (required, not decoded). Answers
 * come from the "captions" section of data.json: languages, categories with their subcategories, tags,
 * and captions ("contents") filtered by the "where" conditions the app sends (a JSON string of
 * {key, condition "=", value} objects), by featured flag, tag, category, subcategory or search text,
 * ordered (random, likes, created_at; "day" ranks the captions of the last N days first) and paged
 * (limit, page), published ones only unless a status is asked for. Likes and dislikes change the
 * stored count; create stores a new caption, awaiting review (status 0), and refuses a text that is
 * already there. Changes live as long as the server. */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Copies each stored caption at registration, adds a computed "created" time, and then serves
 * every request through one synchronized handler, so likes, dislikes and creates are handled one
 * at a time alongside listings. The handler checks the path prefix and the token, then splits the
 * route into its first segment and the rest. Most listing routes go to captions(), which joins the
 * route's own filter with the where conditions and the published check, then sorts the matches and
 * cuts out one page. Any RuntimeException, such as malformed JSON or a non-numeric parameter, is
 * answered as a 400 with its message.
 */
public final class CaptionApi implements LocalServer.Part {
    private static final String PREFIX = "/api/applications/";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private LocalServer server;
    private JsonObject data;
    /** The captions, each with "created" (epoch ms) worked out from its age_days. */
    private final List<JsonObject> contents = new ArrayList<>();

    @Override
    public void register(LocalServer server) {
        this.server = server;
        this.data = server.data("captions");
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("contents")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("created", now - c.get("age_days").getAsLong() * DAY_MS);
            contents.add(c);
        }
        for (String host : new String[] {"captions.example", "api.example", "backend.example"}) {
            server.http().createContext("/" + host + "/", this::handle);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            int api = path.indexOf(PREFIX);
            if (api < 0) {
                error(ex, 404, "not found");
                return;
            }
            String route = path.substring(api + PREFIX.length());
            JsonObject body = body(ex);
            if (!body.has("token") || body.get("token").getAsString().isEmpty()) {
                error(ex, 401, "token required");
                return;
            }
            String[] parts = route.split("/", 2);
            String arg = parts.length > 1 ? parts[1] : null;
            switch (parts[0]) {
                case "languages":
                    Http.json(ex, 200, list(copy(data.getAsJsonArray("languages"))));
                    break;
                case "newcategories":
                    if (arg == null) {
                        Http.json(ex, 200, categories(body));
                    } else {
                        JsonObject category = byId(data.getAsJsonArray("categories"), arg);
                        if (category == null) {
                            error(ex, 404, "no data found");
                            return;
                        }
                        Set<String> subs = new HashSet<>();
                        for (JsonElement s : category.getAsJsonArray("subcategories")) {
                            subs.add(s.getAsJsonObject().get("id").getAsString());
                        }
                        Http.json(ex, 200, captions(body, c -> subs.contains(str(c.get("subcategory_id")))));
                    }
                    break;
                case "newsubcategories":
                    if (subcategory(arg) == null) {
                        error(ex, 404, "no data found");
                        return;
                    }
                    Http.json(ex, 200, captions(body, c -> arg.equals(str(c.get("subcategory_id")))));
                    break;
                case "tags":
                    if (arg == null) {
                        Http.json(ex, 200, tags(body));
                    } else if (byId(data.getAsJsonArray("tags"), arg) == null) {
                        error(ex, 404, "no data found");
                    } else {
                        Http.json(ex, 200, captions(body, c -> ids(c.getAsJsonArray("tags")).contains(arg)));
                    }
                    break;
                case "search":
                    if (arg == null || !arg.startsWith("tags/name/")) {
                        error(ex, 404, "not found");
                        return;
                    }
                    Http.json(ex, 200, captions(body, matchesText(arg.substring("tags/name/".length()))));
                    break;
                case "contents":
                    if ("create".equals(arg)) {
                        create(ex, body);
                    } else {
                        boolean featured = "featured".equals(param(body, "filter"));
                        Http.json(ex, 200, captions(body, c -> !featured || (c.has("featured") && c.get("featured").getAsBoolean())));
                    }
                    break;
                case "likes":
                case "dislikes":
                    JsonObject caption = byId(contents, arg);
                    if (caption == null) {
                        error(ex, 404, "no data found");
                        return;
                    }
                    int likes = caption.get("likes").getAsInt() + ("likes".equals(parts[0]) ? 1 : -1);
                    caption.addProperty("likes", Math.max(0, likes));
                    JsonObject answer = new JsonObject();
                    answer.addProperty("id", caption.get("id").getAsInt());
                    answer.addProperty("likes", caption.get("likes").getAsInt());
                    Http.json(ex, 200, answer);
                    break;
                default:
                    error(ex, 404, "not found");
            }
        } catch (RuntimeException e) {
            error(ex, 400, String.valueOf(e.getMessage()));
        }
    }

    /** The JSON body of the request, plus query and form parameters. */
    private static JsonObject body(HttpExchange ex) throws IOException {
        JsonObject body = new JsonObject();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            String text = new String(Http.body(ex), StandardCharsets.UTF_8);
            if (!text.isBlank()) {
                body = JsonParser.parseString(text).getAsJsonObject();
            }
        }
        for (Map.Entry<String, String> e : Http.params(ex).entrySet()) {
            body.addProperty(e.getKey(), e.getValue());
        }
        return body;
    }

    private static String param(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int intParam(JsonObject body, String name, int def) {
        String value = param(body, name);
        return value == null || value.isEmpty() ? def : Integer.parseInt(value);
    }

    private static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject list(JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("count", items.size());
        o.add("data", items);
        return o;
    }

    private static JsonArray copy(JsonArray array) {
        return array.deepCopy();
    }

    private static Set<String> ids(JsonArray array) {
        Set<String> ids = new HashSet<>();
        for (JsonElement e : array) {
            ids.add(e.getAsString());
        }
        return ids;
    }

    private static JsonObject byId(Iterable<? extends JsonElement> items, String id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject subcategory(String id) {
        for (JsonElement c : data.getAsJsonArray("categories")) {
            JsonObject sub = byId(c.getAsJsonObject().getAsJsonArray("subcategories"), id);
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }

    private JsonObject categoryOf(String subcategoryId) {
        for (JsonElement c : data.getAsJsonArray("categories")) {
            if (byId(c.getAsJsonObject().getAsJsonArray("subcategories"), subcategoryId) != null) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** The app's "where" string: captions whose field equals one of the given values, for each condition. */
    private static Predicate<JsonObject> where(String conditions) {
        Predicate<JsonObject> all = c -> true;
        if (conditions == null || conditions.isEmpty()) {
            return all;
        }
        for (JsonElement e : JsonParser.parseString(conditions).getAsJsonArray()) {
            JsonObject condition = e.getAsJsonObject();
            if (!"=".equals(condition.get("condition").getAsString())) {
                throw new IllegalArgumentException("unsupported condition " + condition.get("condition"));
            }
            String key = condition.get("key").getAsString();
            JsonElement value = condition.get("value");
            Set<String> values = value.isJsonArray() ? ids(value.getAsJsonArray()) : Collections.singleton(value.getAsString());
            all = all.and(c -> values.contains(str(c.get(key))));
        }
        return all;
    }

    /** A tag of the caption, or its text, contains the query (a leading "#" is ignored). */
    private Predicate<JsonObject> matchesText(String query) {
        String q = query.replaceFirst("^#", "").trim().toLowerCase(Locale.ROOT);
        return c -> {
            if (c.get("caption_text").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
            for (JsonElement id : c.getAsJsonArray("tags")) {
                JsonObject tag = byId(data.getAsJsonArray("tags"), id.getAsString());
                if (tag != null && tag.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                    return true;
                }
            }
            return false;
        };
    }

    /**
     * The captions that pass the filter and the body's where, ordered and paged as the body asks. Only
     * published captions (status 1) are listed unless the where asks for a status itself.
     */
    private JsonObject captions(JsonObject body, Predicate<JsonObject> filter) {
        String conditions = param(body, "where");
        Predicate<JsonObject> match = filter.and(where(conditions));
        if (conditions == null || !conditions.contains("\"status\"")) {
            match = match.and(c -> c.get("status").getAsInt() == 1);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : contents) {
            if (match.test(c)) {
                found.add(c);
            }
        }
        String order = param(body, "order_by");
        long since = System.currentTimeMillis() - intParam(body, "day", 0) * DAY_MS;
        boolean window = body.has("day");
        Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject c) -> -c.get("created").getAsLong());
        if ("random".equals(order)) {
            Collections.shuffle(found);
        } else if ("likes".equals(order)) {
            Comparator<JsonObject> byLikes = Comparator.comparingInt((JsonObject c) -> -c.get("likes").getAsInt());
            if (window) {
                byLikes = Comparator.comparingInt((JsonObject c) -> c.get("created").getAsLong() >= since ? 0 : 1).thenComparing(byLikes);
            }
            found.sort(byLikes.thenComparingInt(c -> c.get("id").getAsInt()));
        } else if ("created_at".equals(order)) {
            found.sort(newest.thenComparingInt(c -> -c.get("id").getAsInt()));
        }
        int limit = intParam(body, "limit", 20);
        int page = intParam(body, "page", 1);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < found.size() && i < page * limit; i++) {
            items.add(caption(found.get(i)));
        }
        JsonObject o = list(items);
        o.addProperty("count", found.size());
        o.addProperty("current_page", page);
        return o;
    }

    /** A caption as the app reads it. */
    private JsonObject caption(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.get("id").getAsInt());
        o.addProperty("caption_text", c.get("caption_text").getAsString());
        o.addProperty("likes", c.get("likes").getAsInt());
        o.add("language_id", c.has("language_id") ? c.get("language_id") : JsonNull.INSTANCE);
        o.addProperty("status", c.get("status").getAsInt());
        o.addProperty("created_at", java.time.Instant.ofEpochMilli(c.get("created").getAsLong()).toString());
        JsonObject image = new JsonObject();
        if (c.has("image")) {
            image.addProperty("name", c.get("image").getAsString());
            image.addProperty("folder_path", MediaApi.media(server, "captions/"));
        }
        o.add("caption_image", image);
        JsonArray subs = new JsonArray();
        JsonArray cats = new JsonArray();
        String subId = str(c.get("subcategory_id"));
        if (subId != null && subcategory(subId) != null) {
            subs.add(subcategoryJson(subcategory(subId)));
            JsonObject category = new JsonObject();
            category.addProperty("id", categoryOf(subId).get("id").getAsInt());
            category.addProperty("name", categoryOf(subId).get("name").getAsString());
            cats.add(category);
        }
        o.add("newsubcategories", subs);
        o.add("newcategories", cats);
        JsonArray tags = new JsonArray();
        for (JsonElement id : c.getAsJsonArray("tags")) {
            JsonObject tag = byId(data.getAsJsonArray("tags"), id.getAsString());
            JsonObject t = new JsonObject();
            t.addProperty("id", tag.get("id").getAsInt());
            t.addProperty("name", tag.get("name").getAsString());
            tags.add(t);
        }
        o.add("tags", tags);
        return o;
    }

    private JsonObject subcategoryJson(JsonObject sub) {
        JsonObject o = new JsonObject();
        o.addProperty("id", sub.get("id").getAsInt());
        o.addProperty("name", sub.get("name").getAsString());
        o.addProperty("folder_path", MediaApi.media(server, "subcategories/"));
        if (sub.has("image")) {
            JsonObject image = new JsonObject();
            image.addProperty("name", sub.get("image").getAsString());
            o.add("image", image);
        } else {
            o.add("image", JsonNull.INSTANCE);
        }
        o.addProperty("featured", sub.has("featured") ? sub.get("featured").getAsInt() : 0);
        return o;
    }

    /**
     * The categories by "sort", with their subcategories (with_child=newsubcategories). With
     * with_child_has_content=yes only subcategories that have published captions (matching
     * with_child_has_content_where) are listed; with has_content=yes only categories that have such
     * captions (matching has_content_where).
     */
    private JsonObject categories(JsonObject body) {
        Predicate<JsonObject> published = c -> c.get("status").getAsInt() == 1;
        Predicate<JsonObject> childWhere = published.and(where(param(body, "with_child_has_content_where")));
        Predicate<JsonObject> categoryWhere = published.and(where(param(body, "has_content_where")));
        boolean childHasContent = "yes".equals(param(body, "with_child_has_content"));
        boolean hasContent = "yes".equals(param(body, "has_content"));
        boolean withChild = "newsubcategories".equals(param(body, "with_child"));
        List<JsonObject> categories = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            categories.add(e.getAsJsonObject());
        }
        if ("sort".equals(param(body, "order_by"))) {
            categories.sort(Comparator.comparingInt(c -> c.get("sort").getAsInt()));
        }
        int limit = intParam(body, "limit", 20);
        JsonArray items = new JsonArray();
        for (JsonObject category : categories) {
            JsonArray subs = new JsonArray();
            boolean anyContent = false;
            for (JsonElement s : category.getAsJsonArray("subcategories")) {
                String subId = s.getAsJsonObject().get("id").getAsString();
                anyContent |= hasCaption(subId, categoryWhere);
                if (!childHasContent || hasCaption(subId, childWhere)) {
                    subs.add(subcategoryJson(s.getAsJsonObject()));
                }
            }
            if ((hasContent && !anyContent) || items.size() >= limit) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", category.get("id").getAsInt());
            o.addProperty("name", category.get("name").getAsString());
            o.addProperty("sort", category.get("sort").getAsInt());
            if (category.has("image")) {
                JsonObject image = new JsonObject();
                image.addProperty("name", category.get("image").getAsString());
                image.addProperty("folder_path", MediaApi.media(server, "categories/"));
                o.add("image", image);
            } else {
                o.add("image", JsonNull.INSTANCE);
            }
            if (withChild) {
                o.add("newsubcategories", subs);
            }
            items.add(o);
        }
        return list(items);
    }

    private boolean hasCaption(String subcategoryId, Predicate<JsonObject> condition) {
        for (JsonObject c : contents) {
            if (subcategoryId.equals(str(c.get("subcategory_id"))) && condition.test(c)) {
                return true;
            }
        }
        return false;
    }

    /** The tags (filter=featured: the featured ones), up to limit. */
    private JsonObject tags(JsonObject body) {
        boolean featured = "featured".equals(param(body, "filter"));
        int limit = intParam(body, "limit", 20);
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("tags")) {
            JsonObject tag = e.getAsJsonObject();
            if ((!featured || (tag.has("featured") && tag.get("featured").getAsBoolean())) && items.size() < limit) {
                JsonObject t = new JsonObject();
                t.addProperty("id", tag.get("id").getAsInt());
                t.addProperty("name", tag.get("name").getAsString());
                items.add(t);
            }
        }
        return list(items);
    }

    /** Stores a new caption (awaiting review); a text that is already there is refused. */
    private void create(HttpExchange ex, JsonObject body) throws IOException {
        String text = param(body, "caption_text");
        if (text == null || text.trim().isEmpty()) {
            error(ex, 422, "The caption text field is required.");
            return;
        }
        int maxId = 0;
        for (JsonObject c : contents) {
            if (c.get("caption_text").getAsString().trim().equalsIgnoreCase(text.trim())) {
                error(ex, 422, "The caption text has already been taken.");
                return;
            }
            maxId = Math.max(maxId, c.get("id").getAsInt());
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", maxId + 1);
        c.addProperty("caption_text", text.trim());
        c.addProperty("likes", 0);
        String language = param(body, "language_id");
        if (language != null && !language.isEmpty()) {
            c.addProperty("language_id", Integer.parseInt(language));
        }
        c.addProperty("status", 0);
        c.addProperty("created", System.currentTimeMillis());
        c.add("tags", new JsonArray());
        contents.add(c);
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "The caption was added and awaits review.");
        answer.add("data", caption(c));
        Http.json(ex, 201, answer);
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        Http.json(ex, status, o);
    }
}
