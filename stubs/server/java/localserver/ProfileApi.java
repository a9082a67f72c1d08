/* Part of the local server (stubs/server): Instagram's public profile lookup, as the profile viewer calls it.
 * GET /www.instagram.com/<user>/?__a=1 answers {"graphql":{"user":{username, full_name, biography,
 * profile_pic_url_hd}}} from the "profiles" section of the data file (usernames match case-insensitively);
 * an unknown user, another path or a request without __a=1 gets 404. The picture URL points at MediaApi,
 * which serves its bytes. Only the catch-all context is claimed: the saver part serves the more specific
 * /www.instagram.com/api/ and /www.instagram.com/accounts/. */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class ProfileApi implements LocalServer.Part {
    static final String CONTEXT = "/www.instagram.com/";

    @Override
    public void register(LocalServer server) {
        server.http().createContext(CONTEXT, ex -> answer(server, ex));
    }

    private static void answer(LocalServer server, HttpExchange ex) throws IOException {
        String rest = ex.getRequestURI().getPath().substring(CONTEXT.length());
        if (rest.endsWith("/")) {
            rest = rest.substring(0, rest.length() - 1);
        }
        JsonObject user = find(server.data("profiles"), rest);
        if (!"GET".equals(ex.getRequestMethod()) || !"1".equals(Http.params(ex).get("__a")) || user == null) {
            Http.send(ex, 404, "text/plain; charset=utf-8", "Page not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The user object carries only these four fields, while Instagram's public profile answer
        // also carries many more, such as the user's id and follower counts.
        JsonObject out = new JsonObject();
        out.addProperty("username", user.get("username").getAsString());
        out.addProperty("full_name", user.get("full_name").getAsString());
        out.addProperty("biography", user.get("biography").getAsString());
        out.addProperty("profile_pic_url_hd", MediaApi.media(server, user.get("picture").getAsString()));
        JsonObject graphql = new JsonObject();
        graphql.add("user", out);
        JsonObject body = new JsonObject();
        body.add("graphql", graphql);
        Http.json(ex, 200, body);
    }

    /** The profile with this username, or null (also for an empty name or one with a slash). */
    private static JsonObject find(JsonObject profiles, String name) {
        if (name.isEmpty() || name.contains("/")) {
            return null;
        }
        for (JsonElement e : profiles.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("username").getAsString().equalsIgnoreCase(name)) {
                return user;
            }
        }
        return null;
    }
}
