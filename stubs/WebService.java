/*
 * Stand-in for the guide's web service, for tests and tries on this machine: a small HTTP server
 * that answers the app's two requests from the data beside this file.
 *   GET /api/update?lastUpdate=yyyy-MM-dd HH:mm   the categories, manufacturers and products of
 *       update.json edited after lastUpdate, with this server's current time as serverTime
 *   GET /images/products/NAME                      the file images/NAME
 * The app keeps its own hosts; the JVM's http.proxyHost and http.proxyPort send its requests here.
 * Run: java stubs/WebService.java [port, default 8765] [data folder, default stubs]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebService {
    // update.json holds flat objects, with no brackets or braces inside its strings
    static final Pattern ARRAY = Pattern.compile("\"(\\w+)\"\\s*:\\s*\\[([^\\]]*)\\]");
    static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
    static final Pattern EDITED = Pattern.compile("\"edited\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/update", exchange -> {
            String json = Files.readString(data.resolve("update.json"));
            send(exchange, 200, update(json, lastUpdate(exchange)).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/images/products/", exchange -> {
            String name = Path.of(exchange.getRequestURI().getPath()).getFileName().toString();
            Path image = data.resolve("images").resolve(name);
            if (Files.isRegularFile(image)) {
                send(exchange, 200, Files.readAllBytes(image));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        System.out.println("web service stub listening on 127.0.0.1:" + port);
    }

    static String lastUpdate(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("lastUpdate=")) {
                return URLDecoder.decode(pair.substring("lastUpdate=".length()), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /** Keeps each array's objects whose "edited" lies after lastUpdate ("yyyy-MM-dd HH:mm"). */
    static String update(String json, String lastUpdate) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        StringBuilder answer = new StringBuilder("{\"serverTime\": \"" + now + "\"");
        Matcher array = ARRAY.matcher(json);
        while (array.find()) {
            List<String> changed = new ArrayList<>();
            Matcher object = OBJECT.matcher(array.group(2));
            while (object.find()) {
                Matcher edited = EDITED.matcher(object.group());
                if (edited.find() && edited.group(1).compareTo(lastUpdate) > 0) {
                    changed.add(object.group());
                }
            }
            answer.append(", \"").append(array.group(1)).append("\": [").append(String.join(", ", changed)).append("]");
        }
        return answer.append("}").toString();
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
