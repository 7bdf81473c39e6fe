// Stand-in for the game catalogue server (its host in the code is a placeholder), as routes of LocalServer:
//  - GET /boost/gameInfo.json (GameInfoApi, pointed here by the game_info_url setting): the catalogue held in
//    stubs/localserver/games.json, as {"baseUrl": this server's /games/img/ as the request reached it, "d": [...]};
//  - GET /games/img/<name> (the icons and covers the catalogue names): a plain placeholder PNG, its colour made
//    from the name, so that each game's picture is told apart.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.imageio.ImageIO;

public final class GamesRoutes {
    /** The catalogue's data file (the tests and tries run from the project's folder). */
    static final File DATA = new File("stubs/localserver/games.json");

    private GamesRoutes() {
    }

    public static void register(LocalServer server) {
        server.handle("/boost/gameInfo.json", GamesRoutes::catalogue);
        server.handle("/games/img/", GamesRoutes::picture);
    }

    private static void catalogue(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String games = new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8).trim();
        LocalServer.answer(exchange, 200, "{\"baseUrl\":\"http://" + host + "/games/img/\",\"d\":" + games + "}");
    }

    private static void picture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/games/img/".length());
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
