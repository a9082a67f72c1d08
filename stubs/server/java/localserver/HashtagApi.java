/* Part of the local server (stubs/server): the hashtag search API (api.leetags.com).
 * GET /api.leetags.com/v1.2/search?query=<keyword> answers a JSON array of the hashtags that contain the
 * keyword (case-insensitive; the exact tag first, then those starting with it, then the rest, each group
 * most used first), at most 10, each as {"name", "relatedTags": [{"name"}, ...]}. A tag's related tags
 * are the tags used together with it in the posts of the data file's "hashtags" section, most often
 * first. No keyword: 400. */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HashtagApi implements LocalServer.Part {
    static final int MAX_RESULTS = 10;

    /** tag -> (tag used with it -> in how many posts) */
    private final Map<String, Map<String, Integer>> together = new LinkedHashMap<>();
    /** tag -> in how many posts */
    private final Map<String, Integer> uses = new LinkedHashMap<>();

    @Override
    public void register(LocalServer server) {
        for (JsonElement post : server.data("hashtags").getAsJsonArray("posts")) {
            List<String> tags = new ArrayList<>();
            for (String tag : post.getAsString().trim().split("\\s+")) {
                if (!tags.contains(tag)) {
                    tags.add(tag);
                }
            }
            for (String tag : tags) {
                uses.merge(tag, 1, Integer::sum);
                Map<String, Integer> with = together.computeIfAbsent(tag, t -> new LinkedHashMap<>());
                for (String other : tags) {
                    if (!other.equals(tag)) {
                        with.merge(other, 1, Integer::sum);
                    }
                }
            }
        }
        server.http().createContext("/api.leetags.com/v1.2/search", ex -> {
            String query = Http.params(ex).getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
            if (query.isEmpty()) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "query is required");
                Http.json(ex, 400, error);
                return;
            }
            Http.json(ex, 200, search(query));
        });
    }

    JsonArray search(String query) {
        List<String> found = new ArrayList<>();
        for (String tag : uses.keySet()) {
            if (tag.toLowerCase(Locale.ROOT).contains(query)) {
                found.add(tag);
            }
        }
        found.sort(Comparator.comparingInt((String tag) -> rank(tag, query))
                .thenComparing(tag -> -uses.get(tag)));
        JsonArray out = new JsonArray();
        for (String tag : found.subList(0, Math.min(MAX_RESULTS, found.size()))) {
            List<Map.Entry<String, Integer>> related = new ArrayList<>(together.get(tag).entrySet());
            related.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
            JsonArray relatedTags = new JsonArray();
            for (Map.Entry<String, Integer> r : related) {
                JsonObject one = new JsonObject();
                one.addProperty("name", r.getKey());
                relatedTags.add(one);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("name", tag);
            entry.add("relatedTags", relatedTags);
            out.add(entry);
        }
        return out;
    }

    private static int rank(String tag, String query) {
        String t = tag.toLowerCase(Locale.ROOT);
        return t.equals(query) ? 0 : t.startsWith(query) ? 1 : 2;
    }
}
