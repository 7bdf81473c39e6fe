// Stand-in for the app's log servers (their hosts in the code are placeholders), as routes of
// LocalServer:
//  - the SDK's stats config, GET /config/stat.conf or /config/sdkstat.conf (LogUrls.logUrl, pointed here by the
//    stats_url setting): {"host": this server's /stats, "sampling": every log type for every device};
//  - the log uploads the config names, GET /stats/{conn,disc,cstart,act,api,con2}?t=<age ms>&block=<encoded>
//    (AnalysisRepository's upload loop): the block is decoded with the Er stand-in's scheme and kept; the same
//    for the app's own log rows, GET /log/<type path>?t=&block= (base_log_url; app.analysis2's upload loop).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LogRoutes {
    /** One uploaded log: its type (the path's last part), its age in ms and its decoded JSON block. */
    public static final class Log {
        public final String type;
        public final long age;
        public final String block;

        Log(String type, long age, String block) {
            this.type = type;
            this.age = age;
            this.block = block;
        }
    }

    private static final String[] TYPES = {"conn", "disc", "act", "cstart", "api", "con2"};
    /** The key the app encodes its log blocks with (AnalysisRepository.encodeToken). */
    private static final String LOG_KEY = "nimeid";
    private static final Map<LocalServer, List<Log>> LOGS = Collections.synchronizedMap(new WeakHashMap<>());

    private LogRoutes() {
    }

    /** The logs the server has received so far. */
    public static List<Log> logs(LocalServer server) {
        return LOGS.computeIfAbsent(server, s -> Collections.synchronizedList(new ArrayList<>()));
    }

    public static void register(LocalServer server) {
        server.handle("/config/", LogRoutes::statsConfig);
        server.handle("/stats/", exchange -> upload(server, exchange));
        server.handle("/log/", exchange -> upload(server, exchange));
    }

    private static void statsConfig(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.endsWith("/stat.conf") && !path.endsWith("/sdkstat.conf")) {
            LocalServer.answer(exchange, 404, "{}");
            return;
        }
        // The uploads go back to this server, at the address the app reached it by.
        StringBuilder sampling = new StringBuilder();
        for (String type : TYPES) sampling.append(sampling.length() == 0 ? "" : ",").append('"').append(type).append("\":10000");
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/stats";
        LocalServer.answer(exchange, 200, "{\"host\":\"" + host + "\",\"sampling\":{" + sampling + "}}");
    }

    private static void upload(LocalServer server, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String block = query.get("block");
        if (path.startsWith("/stats/") && !List.of(TYPES).contains(type) || block == null || !query.containsKey("t")) {
            LocalServer.answer(exchange, 400, "{\"code\":400}");
            return;
        }
        logs(server).add(new Log(type, Long.parseLong(query.get("t")), decode(block)));
        LocalServer.answer(exchange, 200, "{\"code\":200}");
    }

    /** The Er stand-in's scheme: "ER1:" head, URL-safe Base64 of a 12-byte nonce and the AES-GCM text. */
    private static String decode(String block) {
        try {
            byte[] in = Base64.getUrlDecoder().decode(block.startsWith("ER1:") ? block.substring(4) : block);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sha256(LOG_KEY), "AES"), new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("block not in the stand-in's scheme", e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
