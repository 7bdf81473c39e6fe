// Stand-in for the app's servers (every host in the code is a *.example placeholder): one small HTTP server on
// this machine (127.0.0.1:8080 by default, the address res/xml/remote_config_defaults.xml points the app at).
// It computes its answers from what it is sent and keeps what it received, in memory and under its data folder.
// Routes so far: the feedback server (feedback_url = /feedback/): POST feedback (form email, suggestion) and
// POST upload (multipart taskid + image). Other routes are added with handle(path, handler).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalServer {
    /** One received feedback: its task id, the text form and the pictures sent for it. */
    public static final class Feedback {
        public final String taskId;
        public final Map<String, String> form;
        public final List<byte[]> pictures = Collections.synchronizedList(new ArrayList<>());

        Feedback(String taskId, Map<String, String> form) {
            this.taskId = taskId;
            this.form = form;
        }
    }

    private final HttpServer server;
    private final File dataDir;
    public final Map<String, Feedback> feedbacks = Collections.synchronizedMap(new LinkedHashMap<>());

    public LocalServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        handle("/feedback/feedback", this::feedbackText);
        handle("/feedback/upload", this::feedbackPicture);
        LogRoutes.register(this);
        GamesRoutes.register(this);
        UpgradeRoutes.register(this);
        VpnRoutes.register(this);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void handle(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                answer(exchange, 500, "{\"code\":500,\"msg\":\"" + e.getClass().getSimpleName() + "\"}");
            }
        });
    }

    public LocalServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private void feedbackText(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange.getRequestBody().readAllBytes());
        String suggestion = form.get("suggestion");
        // The app sends its text wrapped as the JSON {"suggestion":"..."}: an empty text in it is no suggestion.
        if (suggestion != null && suggestion.matches("\\{\\s*\"suggestion\"\\s*:\\s*\"\\s*\"\\s*}")) suggestion = "";
        if (!"POST".equals(exchange.getRequestMethod()) || suggestion == null || suggestion.isEmpty()) {
            answer(exchange, 200, "{\"code\":400,\"msg\":\"no suggestion\"}");
            return;
        }
        // The task id is made from what was sent and how many came before it.
        String taskId = hex(sha1((feedbacks.size() + "\n" + form).getBytes(StandardCharsets.UTF_8))).substring(0, 16);
        feedbacks.put(taskId, new Feedback(taskId, form));
        save(taskId + ".txt", form.toString().getBytes(StandardCharsets.UTF_8));
        answer(exchange, 200, "{\"code\":200,\"msg\":\"ok\",\"taskid\":\"" + taskId + "\"}");
    }

    private void feedbackPicture(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        int b = type == null ? -1 : type.indexOf("boundary=");
        Map<String, byte[]> parts = b < 0 ? Collections.emptyMap() : multipart(body, type.substring(b + 9));
        byte[] id = parts.get("taskid");
        Feedback feedback = id == null ? null : feedbacks.get(new String(id, StandardCharsets.UTF_8));
        byte[] image = parts.get("image");
        if (feedback == null || image == null || image.length == 0) {
            answer(exchange, 200, "{\"code\":404,\"msg\":\"unknown task or no image\"}");
            return;
        }
        feedback.pictures.add(image);
        save(feedback.taskId + "-" + feedback.pictures.size() + ".jpg", image);
        answer(exchange, 200, "{\"code\":200,\"msg\":\"ok\"}");
    }

    /** The parts of a multipart/form-data body by their field name. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String field = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            parts.put(field, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private void save(String name, byte[] data) throws IOException {
        if (dataDir == null) return;
        File dir = new File(dataDir, "feedback");
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), data);
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
