// Stand-in for the app's upgrade-check server (its host in the code is a placeholder), as a route of LocalServer:
//  - GET /package/update (UpgradeApi, under base_url): the newest release of the data file that is newer than
//    the version the app sends in its "pub" parameter (the app's own request encoding: JSON, each byte XOR 0x4c,
//    URL-safe Base64), as UpgradeInfo's JSON; forced ("a":1) when any release between the app's version and that
//    one is forced; gp is the package the app sends. No newer release: {"e":0,"vc":<the app's version>}.
// Data file: stubs/localserver/upgrade.json, a list of releases {"vc","vn","t","c","a"} (the tests may point
// `data` at their own file).
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

public final class UpgradeRoutes {
    /** The releases' data file (the tests and tries run from the project's folder). */
    public static File data = new File("stubs/localserver/upgrade.json");

    private UpgradeRoutes() {
    }

    public static void register(LocalServer server) {
        server.handle("/package/update", UpgradeRoutes::update);
    }

    private static void update(HttpExchange exchange) throws IOException {
        JsonObject sent = sent(exchange.getRequestURI().getRawQuery());
        int version = sent.has("v") ? sent.get("v").getAsInt() : 0;
        JsonArray releases = JsonParser.parseString(
                new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        JsonObject newest = null;
        boolean forced = false;
        for (JsonElement element : releases) {
            JsonObject release = element.getAsJsonObject();
            if (release.get("vc").getAsInt() <= version) continue;
            forced |= release.has("a") && release.get("a").getAsInt() == 1;
            if (newest == null || release.get("vc").getAsInt() > newest.get("vc").getAsInt()) newest = release;
        }
        JsonObject answer = newest == null ? new JsonObject() : newest.deepCopy();
        answer.addProperty("e", 0);
        if (newest == null) {
            answer.addProperty("vc", version);
        } else {
            answer.addProperty("a", forced ? 1 : 0);
            if (sent.has("p")) answer.addProperty("g", sent.get("p").getAsString());
        }
        LocalServer.answer(exchange, 200, new Gson().toJson(answer));
    }

    /** The parameters the app sends in "pub" (empty when there are none). */
    private static JsonObject sent(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (!pair.startsWith("pub=")) continue;
                byte[] bytes = Base64.getUrlDecoder().decode(URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8));
                for (int i = 0; i < bytes.length; i++) bytes[i] ^= 0x4c;
                return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        return new JsonObject();
    }
}
