/*
 * Stand-in for the offer server, which is not here. It keeps in memory the guids that register,
 * serves each registered guid the tick times it was started with, and takes ticks from them.
 * Start it before the app, on the port of the offer_*_url strings:
 *   java stubs/offerserver/OfferServer.java 18089 09:00:00 21:00:00 "~30"
 */
package offerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OfferServer {
    private static final Pattern GUID = Pattern.compile("\"guid\"\\s*:\\s*\"([^\"]*)\"|guid=([^&]*)");

    private final HttpServer server;
    private final String hours;
    /** The guids that registered. */
    public final Set<String> guids = ConcurrentHashMap.newKeySet();
    /** The bodies of the ticks taken from registered guids. */
    public final List<String> ticks = new CopyOnWriteArrayList<>();

    public OfferServer(int port, String... tickTimes) throws IOException {
        StringBuilder json = new StringBuilder();
        for (String time : tickTimes) {
            json.append(json.length() == 0 ? "" : ",").append('"').append(time).append('"');
        }
        hours = "[" + json + "]";
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/register", exchange -> {
            String guid = guid(read(exchange));
            if (guid != null) {
                guids.add(guid);
            }
            answer(exchange, guid != null ? "{\"success\":\"yes\"}" : "{\"success\":\"no\"}");
        });
        server.createContext("/schedule", exchange -> answer(exchange, guids.contains(guid(exchange.getRequestURI().getQuery()))
                ? "{\"success\":\"yes\",\"hours\":" + hours + "}" : "{\"success\":\"no\"}"));
        server.createContext("/tick", exchange -> {
            String body = read(exchange);
            boolean known = guids.contains(guid(body));
            if (known) {
                ticks.add(body);
            }
            answer(exchange, known ? "{\"success\":\"yes\"}" : "{\"success\":\"no\"}");
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static String guid(String text) {
        Matcher matcher = GUID.matcher(text == null ? "" : text);
        return matcher.find() ? (matcher.group(1) != null ? matcher.group(1) : matcher.group(2)) : null;
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + json);
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        String[] tickTimes = java.util.Arrays.copyOfRange(args, 1, args.length);
        new OfferServer(Integer.parseInt(args[0]), tickTimes);
        System.out.println("Offer server on http://localhost:" + args[0] + "/ serving " + String.join(";", tickTimes));
    }
}
