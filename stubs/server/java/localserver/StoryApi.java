/* Part of the local server (stubs/server): the Instagram sign-in page and the story endpoints that the
 * saver (InstaSaver) calls under AppConstants.instagramUrl, answered from the "saver" section of the data
 * file. Sign-in accepts any non-empty user name and password and sets the cookies ds_user_id and
 * sessionid; the story endpoints answer only a request whose Cookie header carries a session issued here.
 *   GET  /www.instagram.com/accounts/login/                   the sign-in form
 *   POST /www.instagram.com/accounts/login/                   username, password -> cookies
 *   GET  /www.instagram.com/api/v1/feed/reels_tray/           {"tray":[{"user":{pk, full_name, profile_pic_url}}]}
 *   GET  /www.instagram.com/api/v1/users/<pk>/full_detail_info/  {"reel_feed":{"items":[...]}} */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StoryApi implements LocalServer.Part {
    private static final String HOST = "/www.instagram.com/";
    private static final Pattern USER_FEED = Pattern.compile("api/v1/users/(\\d+)/full_detail_info/?");

    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final Map<String, Long> accounts = new ConcurrentHashMap<>();
    private LocalServer server;
    private JsonArray users;

    @Override
    public void register(LocalServer server) {
        this.server = server;
        this.users = server.data("saver").getAsJsonArray("users");
        server.http().createContext(HOST + "accounts/", this::accounts);
        server.http().createContext(HOST + "api/", this::api);
    }

    private void accounts(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(HOST.length());
        if (!path.startsWith("accounts/login")) {
            Http.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            page(ex, 200, form(""));
            return;
        }
        Map<String, String> params = Http.params(ex);
        String username = params.getOrDefault("username", "").trim();
        String password = params.getOrDefault("password", "");
        if (username.isEmpty() || password.isEmpty()) {
            page(ex, 400, form("Enter your user name and password."));
            return;
        }
        long userId = accounts.computeIfAbsent(username, this::newAccountId);
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, userId);
        ex.getResponseHeaders().add("Set-Cookie", "ds_user_id=" + userId + "; Path=/");
        ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Path=/; HttpOnly");
        page(ex, 200, "<p>Signed in as " + escape(username) + ".</p>");
    }

    /** The pk of a user of the data with that name, else a new id after the highest pk. */
    private long newAccountId(String username) {
        long max = 0;
        for (JsonElement e : users) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("username").getAsString().equals(username)) {
                return user.get("pk").getAsLong();
            }
            max = Math.max(max, user.get("pk").getAsLong());
        }
        return max + 1 + accounts.size();
    }

    private void api(HttpExchange ex) throws IOException {
        Long viewer = viewer(ex.getRequestHeaders().getFirst("Cookie"));
        if (viewer == null) {
            JsonObject refused = new JsonObject();
            refused.addProperty("message", "login_required");
            refused.addProperty("status", "fail");
            Http.json(ex, 403, refused);
            return;
        }
        String path = ex.getRequestURI().getPath().substring(HOST.length());
        if (path.matches("api/v1/feed/reels_tray/?")) {
            Http.json(ex, 200, tray(viewer));
            return;
        }
        Matcher m = USER_FEED.matcher(path);
        JsonObject user = m.matches() ? user(Long.parseLong(m.group(1))) : null;
        if (user == null) {
            Http.json(ex, 404, new JsonObject());
            return;
        }
        JsonObject feed = new JsonObject();
        feed.add("items", items(user));
        JsonObject out = new JsonObject();
        out.add("reel_feed", feed);
        Http.json(ex, 200, out);
    }

    /** The user id of a valid session in a Cookie header whose ds_user_id matches it, else null. */
    private Long viewer(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        String userId = null;
        String session = null;
        for (String pair : cookieHeader.split(";")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("ds_user_id")) {
                userId = kv[1];
            } else if (kv.length == 2 && kv[0].equals("sessionid")) {
                session = kv[1];
            }
        }
        Long owner = session == null ? null : sessions.get(session);
        return owner != null && owner.toString().equals(userId) ? owner : null;
    }

    /** The other users who have stories now. */
    private JsonObject tray(long viewer) {
        JsonArray tray = new JsonArray();
        for (JsonElement e : users) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("pk").getAsLong() != viewer && user.getAsJsonArray("stories").size() > 0) {
                // Each tray entry holds only the user, while Instagram's tray entries also carry
                // the reel's own fields, such as its id.
                JsonObject entry = new JsonObject();
                entry.add("user", userJson(user));
                tray.add(entry);
            }
        }
        JsonObject out = new JsonObject();
        out.add("tray", tray);
        return out;
    }

    private JsonObject user(long pk) {
        for (JsonElement e : users) {
            if (e.getAsJsonObject().get("pk").getAsLong() == pk) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject userJson(JsonObject user) {
        JsonObject out = new JsonObject();
        out.addProperty("pk", user.get("pk").getAsLong());
        out.addProperty("username", user.get("username").getAsString());
        out.addProperty("full_name", user.get("full_name").getAsString());
        out.addProperty("profile_pic_url", MediaApi.media(server, user.get("profile_pic").getAsString()));
        return out;
    }

    /** A story with a "video" is media_type 2 (its "image" is the cover), else 1. */
    private JsonArray items(JsonObject user) {
        JsonArray items = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("stories")) {
            JsonObject story = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", story.get("id").getAsString());
            item.addProperty("media_type", story.has("video") ? 2 : 1);
            // Each story gets one image candidate with only a url, while Instagram lists
            // candidates that also give width and height, usually in several sizes.
            JsonObject candidate = new JsonObject();
            candidate.addProperty("url", MediaApi.media(server, story.get("image").getAsString()));
            JsonArray candidates = new JsonArray();
            candidates.add(candidate);
            JsonObject images = new JsonObject();
            images.add("candidates", candidates);
            item.add("image_versions2", images);
            if (story.has("video")) {
                // The one video version likewise has only a url, without the width, height and
                // type that Instagram sends with each version.
                JsonObject video = new JsonObject();
                video.addProperty("url", MediaApi.media(server, story.get("video").getAsString()));
                JsonArray videos = new JsonArray();
                videos.add(video);
                item.add("video_versions", videos);
            }
            items.add(item);
        }
        return items;
    }

    private static String form(String message) {
        return "<h3>Log in to Instagram</h3><p>" + escape(message) + "</p>"
                + "<form method=\"post\" action=\"\">"
                + "<input name=\"username\" placeholder=\"User name\"><br>"
                + "<input name=\"password\" type=\"password\" placeholder=\"Password\"><br>"
                + "<button type=\"submit\">Log in</button></form>";
    }

    private static void page(HttpExchange ex, int status, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Instagram</title></head><body>" + body + "</body></html>";
        Http.send(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
