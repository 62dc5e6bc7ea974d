package leaderboard;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the game's leaderboard and update server (the game's own address is
 * https://game-api.example/); it is not the real service. A small local HTTP server that answers
 * GET leaderboard.php with the "leaderboard" array and GET update.php with the "update" object of
 * a data file (by default leaderboard/data.json on the classpath).
 *
 * Point the game at it with the system property reactiontime.server, e.g.
 * -Dreactiontime.server=http://localhost:8765/ . Start it with main([port [dataFile]]) or, from a
 * test, with start(port) / start(port, dataFile); port 0 picks a free port (see getBaseUrl()).
 */
public class LeaderboardServer {

    public static final int DEFAULT_PORT = 8765;
    public static final String PROPERTY = "reactiontime.server";

    private final HttpServer server;
    private final String leaderboard;
    private final String update;

    private LeaderboardServer(int port, String data) throws IOException {
        JsonValue root = new JsonReader().parse(data);
        leaderboard = root.get("leaderboard").toJson(JsonWriter.OutputType.json);
        update = root.get("update").toJson(JsonWriter.OutputType.json);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/leaderboard.php", exchange -> answer(exchange, leaderboard));
        server.createContext("/update.php", exchange -> answer(exchange, update));
        server.start();
    }

    /** Starts the server on the given port (0 = any free port) with the bundled data file. */
    public static LeaderboardServer start(int port) throws IOException {
        try (InputStream in = LeaderboardServer.class.getResourceAsStream("/leaderboard/data.json")) {
            return new LeaderboardServer(port, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Starts the server on the given port (0 = any free port) with the given data file. */
    public static LeaderboardServer start(int port, Path dataFile) throws IOException {
        return new LeaderboardServer(port, new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the reactiontime.server property, e.g. "http://localhost:8765/". */
    public String getBaseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (!"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Arguments: [port [dataFile]]; the port defaults to 8765. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        LeaderboardServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Leaderboard stand-in at " + server.getBaseUrl()
                + " (run the game with -D" + PROPERTY + "=" + server.getBaseUrl() + ")");
    }
}
