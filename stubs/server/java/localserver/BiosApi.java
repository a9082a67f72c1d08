/* Part of the local server (stubs/server): the bios API (AppConstants.baseUrl, host apiserver.example),
 * answered from the "bios" section of the data file. GET query or form POST, on every path:
 *   languages                      all languages
 *   contents                       bios, paged (page from 1, limit, default 20), ordered (order_by likes,
 *                                  created_at or random), filtered (filter boy-active / girl-active, where
 *                                  [{"key","condition":"=","value"}]); with=languages adds each bio's language
 *   contents/<id>                  one bio; with=tags adds its tags
 *   contents/create                stores a new bio (bio_text, boy=1 and/or girl=1, and the submitter's
 *                                  insta_id and email_mobile, which no answer shows)
 *   search/tags/name/<text>        bios with a tag whose name contains the text, paged, filtered by where
 *   tags/<id>                      bios of one tag, paged and ordered
 *   likes/<id>, dislikes/<id>      one like more or less on the bio's stored count
 * Lists answer {"status", "count" (all matches), "data" (the page)}. Stored changes last while the server
 * runs. The popular order's "day" parameter is not applied: the data carries no dates of likes. */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class BiosApi implements LocalServer.Part {
    private static final String PREFIX = "/apiserver.example/";
    private static final int PAGE_SIZE = 20;

    private JsonObject data;
    /** One shuffle per server run, so the pages of the random order neither repeat nor skip bios. */
    private final long randomSeed = new Random().nextLong();

    @Override
    public void register(LocalServer server) {
        data = server.data("bios");
        server.http().createContext(PREFIX, ex -> {
            try {
                synchronized (this) {
                    answer(ex, ex.getRequestURI().getPath().substring(PREFIX.length()), Http.params(ex));
                }
            } catch (RuntimeException e) {
                Http.json(ex, 400, failure(String.valueOf(e.getMessage())));
            }
        });
    }

    private void answer(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String[] parts = path.split("/", 4);
        if (path.equals("languages")) {
            JsonObject out = success();
            out.add("data", data.getAsJsonArray("languages"));
            Http.json(ex, 200, out);
        } else if (path.equals("contents")) {
            List<JsonObject> bios = filter(all(), params);
            sort(bios, params.get("order_by"));
            Http.json(ex, 200, page(bios, params));
        } else if (path.equals("contents/create")) {
            create(ex, params);
        } else if (parts.length == 2 && parts[0].equals("contents")) {
            JsonObject bio = find(parts[1]);
            if (bio == null) {
                Http.json(ex, 404, failure("no such bio"));
                return;
            }
            JsonObject out = success();
            out.add("data", view(bio, params, "tags".equals(params.get("with"))));
            Http.json(ex, 200, out);
        } else if (parts.length == 4 && path.startsWith("search/tags/name/")) {
            String text = parts[3].toLowerCase(Locale.ROOT);
            List<String> tagIds = new ArrayList<>();
            for (JsonElement tag : data.getAsJsonArray("tags")) {
                if (tag.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                    tagIds.add(tag.getAsJsonObject().get("id").getAsString());
                }
            }
            List<JsonObject> bios = new ArrayList<>();
            for (JsonObject bio : filter(all(), params)) {
                for (JsonElement tagId : bio.getAsJsonArray("tags")) {
                    if (tagIds.contains(tagId.getAsString())) {
                        bios.add(bio);
                        break;
                    }
                }
            }
            sort(bios, "likes");
            Http.json(ex, 200, page(bios, params));
        } else if (parts.length == 2 && parts[0].equals("tags")) {
            List<JsonObject> bios = new ArrayList<>();
            for (JsonObject bio : filter(all(), params)) {
                if (bio.getAsJsonArray("tags").contains(new JsonPrimitive(parts[1]))) {
                    bios.add(bio);
                }
            }
            sort(bios, params.get("order_by"));
            Http.json(ex, 200, page(bios, params));
        } else if (parts.length == 2 && (parts[0].equals("likes") || parts[0].equals("dislikes"))) {
            JsonObject bio = find(parts[1]);
            if (bio == null) {
                Http.json(ex, 404, failure("no such bio"));
                return;
            }
            long likes = bio.get("likes").getAsLong() + (parts[0].equals("likes") ? 1 : -1);
            bio.addProperty("likes", Math.max(0, likes));
            JsonObject out = success();
            out.add("data", view(bio, params, false));
            Http.json(ex, 200, out);
        } else {
            Http.json(ex, 404, failure("no such path: " + path));
        }
    }

    private void create(HttpExchange ex, Map<String, String> params) throws IOException {
        String text = params.getOrDefault("bio_text", "").trim();
        boolean boy = "1".equals(params.get("boy"));
        boolean girl = "1".equals(params.get("girl"));
        if (text.isEmpty() || !(boy || girl)) {
            Http.json(ex, 200, failure("bio_text and a type (boy, girl) are required"));
            return;
        }
        long id = 0;
        for (JsonObject bio : all()) {
            id = Math.max(id, bio.get("id").getAsLong());
        }
        JsonObject bio = new JsonObject();
        bio.addProperty("id", id + 1);
        bio.addProperty("language_id", params.getOrDefault("language_id", "1"));
        bio.addProperty("bio_text", text);
        bio.addProperty("likes", 0);
        bio.addProperty("boy", boy ? 1 : 0);
        bio.addProperty("girl", girl ? 1 : 0);
        bio.addProperty("insta_id", params.getOrDefault("insta_id", "").trim());
        bio.addProperty("email_mobile", params.getOrDefault("email_mobile", "").trim());
        bio.addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        bio.add("tags", new JsonArray());
        data.getAsJsonArray("contents").add(bio);
        JsonObject out = success();
        out.add("data", view(bio, params, false));
        Http.json(ex, 200, out);
    }

    private List<JsonObject> all() {
        List<JsonObject> bios = new ArrayList<>();
        for (JsonElement bio : data.getAsJsonArray("contents")) {
            bios.add(bio.getAsJsonObject());
        }
        return bios;
    }

    private JsonObject find(String id) {
        for (JsonObject bio : all()) {
            if (bio.get("id").getAsString().equals(id)) {
                return bio;
            }
        }
        return null;
    }

    /** filter=boy-active / girl-active, and the "=" conditions of where on the bio's fields. */
    private static List<JsonObject> filter(List<JsonObject> bios, Map<String, String> params) {
        String type = params.getOrDefault("filter", "");
        JsonArray where = params.containsKey("where") ? JsonParser.parseString(params.get("where")).getAsJsonArray() : new JsonArray();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject bio : bios) {
            boolean keep = !(type.equals("boy-active") && bio.get("boy").getAsInt() != 1)
                    && !(type.equals("girl-active") && bio.get("girl").getAsInt() != 1);
            for (JsonElement condition : where) {
                JsonObject c = condition.getAsJsonObject();
                if (!"=".equals(c.get("condition").getAsString())) {
                    throw new IllegalArgumentException("unknown condition " + c.get("condition"));
                }
                JsonElement value = bio.get(c.get("key").getAsString());
                keep &= value != null && value.getAsString().equals(c.get("value").getAsString());
            }
            if (keep) {
                out.add(bio);
            }
        }
        return out;
    }

    private void sort(List<JsonObject> bios, String orderBy) {
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject b) -> b.get("created_at").getAsString())
                .thenComparing(b -> b.get("id").getAsLong()).reversed();
        if ("likes".equals(orderBy)) {
            bios.sort(Comparator.comparing((JsonObject b) -> b.get("likes").getAsLong()).reversed().thenComparing(newest));
        } else if ("random".equals(orderBy)) {
            bios.sort(Comparator.comparing(b -> b.get("id").getAsLong()));
            Collections.shuffle(bios, new Random(randomSeed));
        } else {
            bios.sort(newest);
        }
    }

    private JsonObject page(List<JsonObject> bios, Map<String, String> params) {
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        int limit = Math.max(1, Integer.parseInt(params.getOrDefault("limit", String.valueOf(PAGE_SIZE))));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(bios.size(), page * limit); i++) {
            items.add(view(bios.get(i), params, false));
        }
        JsonObject out = success();
        out.addProperty("count", bios.size());
        out.add("data", items);
        return out;
    }

    /** A bio as the API shows it: its fields, its language when asked (with=languages), its tags when asked. */
    private JsonObject view(JsonObject bio, Map<String, String> params, boolean withTags) {
        JsonObject out = new JsonObject();
        for (String key : new String[] {"id", "language_id", "bio_text", "likes", "boy", "girl", "created_at"}) {
            out.add(key, bio.get(key));
        }
        if ("languages".equals(params.get("with"))) {
            for (JsonElement language : data.getAsJsonArray("languages")) {
                if (language.getAsJsonObject().get("id").getAsString().equals(bio.get("language_id").getAsString())) {
                    out.add("languages", language);
                }
            }
        }
        if (withTags) {
            JsonArray tags = new JsonArray();
            for (JsonElement tag : data.getAsJsonArray("tags")) {
                if (bio.getAsJsonArray("tags").contains(tag.getAsJsonObject().get("id"))) {
                    tags.add(tag);
                }
            }
            out.add("tags", tags);
        }
        return out;
    }

    private static JsonObject success() {
        JsonObject out = new JsonObject();
        out.addProperty("status", true);
        return out;
    }

    private static JsonObject failure(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", false);
        out.addProperty("message", message);
        return out;
    }
}
