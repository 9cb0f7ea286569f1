// Stand-in for the app's backend, which can't be had here: a JDK-only HTTP server answering
// GET /api/config?uid=&version=&channel= with {"config": ...}, the config kept in
// stubs/backend/config/<channel>.json; 404 for a channel it has none for.
// Run from the project folder: java stubs/backend/ConfigServer.java [port] (8090, as api_base_url says).
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigServer {

    /** The query of the last config request, as it came. */
    public static volatile String lastQuery;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/config", exchange -> {
            lastQuery = exchange.getRequestURI().getRawQuery();
            String channel = "";
            for (String pair : String.valueOf(lastQuery).split("&")) {
                if (pair.startsWith("channel=")) channel = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
            }
            Path file = Path.of("stubs/backend/config", channel + ".json");
            boolean known = channel.matches("\\w+") && Files.isRegularFile(file);
            byte[] body = known ? ("{\"config\":" + Files.readString(file) + "}").getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(known ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
