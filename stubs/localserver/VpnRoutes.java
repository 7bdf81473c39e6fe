// Stand-in for the VPN SDK's server-list server (its host in the code is a placeholder), as a route of LocalServer:
//  - GET /papp/pa/v3/dist and /psdk/pa/v3/dist (ServerQueryService.fetchServersWithParams, apiBaseUrl moved onto
//    stats_url): the server list (AllServers2's JSON: groups s/p/a/v of cities, each server's "conf" the proxy's
//    JSON encoded in the Er stand-in's scheme with no password, as the SDK decodes it), built from the data file.
// The proxies of the data file are Debian's shadowsocks-libev ss-server, each on a loopback address of its own
// (127.0.0.<id>), started here on the first list asked for and stopped with the JVM.
// Data file: stubs/localserver/vpn.json: {"port", "mcc", "groups": {"s"|"p"|"a"|"v": [city {"cid","cty","crty",
// "abrv", "sl": [{"id","ss","port","password","method"}]}]}}.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miderex.ss.Er;
import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VpnRoutes {
    /** The server list's data file (the tests and tries run from the project's folder). */
    public static File data = new File("stubs/localserver/vpn.json");
    /** The ss-server of each proxy port, started once for the JVM. */
    private static final Map<Integer, Process> proxies = new HashMap<>();

    private VpnRoutes() {
    }

    public static void register(LocalServer server) {
        server.handle("/papp/pa/v3/dist", VpnRoutes::servers);
        server.handle("/psdk/pa/v3/dist", VpnRoutes::servers);
    }

    private static void servers(HttpExchange exchange) throws IOException {
        JsonObject source = JsonParser.parseString(
                new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("e", 0);
        answer.addProperty("port", source.get("port").getAsInt());
        int type = 0;
        for (String group : new String[] {"s", "p", "a", "v"}) {
            type++;
            JsonArray cities = new JsonArray();
            for (JsonElement element : source.getAsJsonObject("groups").getAsJsonArray(group)) {
                JsonObject city = element.getAsJsonObject().deepCopy();
                JsonArray servers = new JsonArray();
                for (JsonElement s : city.getAsJsonArray("sl")) {
                    JsonObject proxy = s.getAsJsonObject();
                    startProxy(proxy);
                    JsonObject conf = new JsonObject();
                    conf.addProperty("id", proxy.get("id").getAsInt());
                    conf.addProperty("name", city.get("cty").getAsString() + "-" + proxy.get("id").getAsInt());
                    conf.addProperty("host", host(proxy));
                    conf.addProperty("port", proxy.get("port").getAsInt());
                    conf.addProperty("password", proxy.get("password").getAsString());
                    conf.addProperty("method", proxy.get("method").getAsString());
                    conf.addProperty("country", city.get("abrv").getAsString().toLowerCase());
                    conf.addProperty("city", city.get("cty").getAsString());
                    JsonObject server = new JsonObject();
                    server.addProperty("id", proxy.get("id").getAsInt());
                    server.addProperty("conf", Er.encode(null, null, conf.toString(), null, true));
                    server.addProperty("204", "");
                    server.addProperty("ss", proxy.get("ss").getAsString());
                    servers.add(server);
                }
                city.add("sl", servers);
                city.addProperty("isp", group.equals("p") || group.equals("v"));
                city.addProperty("type", type);
                cities.add(city);
            }
            answer.add(group, cities);
        }
        answer.add("mcc", source.get("mcc"));
        answer.addProperty("time", System.currentTimeMillis() / 1000);
        LocalServer.answer(exchange, 200, answer.toString());
    }

    /** A proxy's own loopback address, 127.0.0.<id> (the SDK keys its pings by host, as real servers differ). */
    private static String host(JsonObject proxy) {
        return "127.0.0." + proxy.get("id").getAsInt();
    }

    /** Whether a proxy's ss-server runs. */
    static synchronized boolean running() {
        return proxies.values().stream().anyMatch(Process::isAlive);
    }

    /** The proxy's ss-server on its address (TCP and UDP), if it is not running yet. */
    private static synchronized void startProxy(JsonObject proxy) throws IOException {
        int port = proxy.get("port").getAsInt();
        Process running = proxies.get(port);
        if (running != null && running.isAlive()) return;
        List<String> cmd = new ArrayList<>(List.of("ss-server", "-s", host(proxy), "-p", String.valueOf(port),
                "-k", proxy.get("password").getAsString(), "-m", proxy.get("method").getAsString(), "-u"));
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        proxies.put(port, process);
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    }
}
