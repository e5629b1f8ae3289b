package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's content server: a small HTTP server on 127.0.0.1 (a free port) that
 * answers the koutu/... paths the screens post from stubs/content-server/content.json and serves
 * the pictures in stubs/content-server/pictures/ under pictures/. In content.json a path maps to
 * a list (answered as is) or to lists by classid (answered for the posted form field classid, []
 * for an unknown one); "{base}" in it stands for this server's base URL.
 */
public final class ContentServer {

    private static final File FOLDER = new File("stubs/content-server");

    private static String baseUrl;
    private static JsonObject content;

    private ContentServer() {
    }

    /**
     * Starts the server once per class loader, reading its folder relative to the working
     * directory (the project folder), and returns its base URL, ending in "/".
     */
    public static synchronized String start() throws IOException {
        if (baseUrl != null) {
            return baseUrl;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String text = new String(Files.readAllBytes(new File(FOLDER, "content.json").toPath()), StandardCharsets.UTF_8);
        content = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        server.createContext("/", ContentServer::answer);
        server.start();
        baseUrl = base;
        return baseUrl;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement entry = content.get(path);
        if (entry != null) {
            if (entry.isJsonObject()) {
                JsonElement list = entry.getAsJsonObject().get(field(form, "classid"));
                entry = list != null ? list : new JsonArray();
            }
            send(exchange, 200, "application/json; charset=utf-8", entry.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        File picture = new File(FOLDER, path);
        if (path.startsWith("pictures/") && picture.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(picture.toPath()));
        } else {
            send(exchange, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String field(String form, String name) {
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
