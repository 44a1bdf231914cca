// Stand-in for the game's server (not rebuilt): answers every request from data files of lines "KEY BODY".
// KEY is the request's path, or the path plus "?" and the query and form that were sent (format=json left out,
// as the client encoded them), which wins over the bare path; an unknown key gets 404. It holds no game logic.
// Run alone: java stubs/server/gameserver/GameServer.java 80 stubs/server/game-data.txt
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    private final Map<String, String> answers = new HashMap<>();
    private final HttpServer server;

    /** Every request so far, as "METHOD KEY". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public GameServer(int port, String... dataFiles) throws IOException {
        for (String file : dataFiles) {
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                int space = line.indexOf(' ');
                if (space > 0 && !line.startsWith("#")) {
                    answers.put(line.substring(0, space), line.substring(space + 1));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        List<String> params = new ArrayList<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String sent : new String[] {query, form}) {
            if (sent != null && !sent.isEmpty()) {
                params.addAll(List.of(sent.split("&")));
            }
        }
        params.remove("format=json");
        String path = exchange.getRequestURI().getRawPath();
        String key = params.isEmpty() ? path : path + "?" + String.join("&", params);
        requests.add(exchange.getRequestMethod() + " " + key);
        System.out.println("game server: " + exchange.getRequestMethod() + " " + key);

        String body = answers.containsKey(key) ? answers.get(key) : answers.get(path);
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (body != null && body.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        new GameServer(Integer.parseInt(args[0]), List.of(args).subList(1, args.length).toArray(new String[0]));
    }
}
