/*
 * The constructor starts the server at once, reply adds a counting handler for each path, and url
 * builds addresses on the port the system picked; close stops it.
 */
package comm.as.gv.fre;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An HTTP server on a free port of 127.0.0.1 whose paths give fixed replies.
 */
public class LocalServer implements AutoCloseable {
    private final HttpServer server;
    /**
     * One counter serves every path; tests read it to see how many requests, retries included,
     * arrived.
     */
    public final AtomicInteger requests = new AtomicInteger();

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    /**
     * headers are name, value pairs.
     */
    public LocalServer reply(String path, int status, String body, String... headers) {
        // Contexts match by path prefix, and registering the same path twice throws
        // IllegalArgumentException.
        server.createContext(path, exchange -> {
            requests.incrementAndGet();
            for (int i = 0; i < headers.length; i += 2) {
                exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, whereas 0 would mean a chunked
            // body of unknown length.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
