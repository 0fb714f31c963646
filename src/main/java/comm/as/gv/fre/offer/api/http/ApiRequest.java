package comm.as.gv.fre.offer.api.http;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.json.JSONObject;

/**
 * One call to the offer API. The client speaks plain http only, so it never loads the SSL classes
 * that clash with the platform's old copy of org.apache.http.
 */
public abstract class ApiRequest {
    private static final Registry<ConnectionSocketFactory> SOCKETS = RegistryBuilder.<ConnectionSocketFactory>create()
            .register("http", PlainConnectionSocketFactory.getSocketFactory()).build();

    private final URI uri;
    private final JSONObject body;

    protected ApiRequest(URI uri, JSONObject body) {
        this.uri = uri;
        this.body = body;
    }

    public URI getUri() {
        return uri;
    }

    /**
     * Empty for a GET, never null.
     */
    public JSONObject getBody() {
        return body;
    }

    protected abstract HttpUriRequest buildRequest();

    /**
     * The response body is read into memory, so the connection is closed before this returns.
     */
    public HttpResponse execute() throws IOException {
        try (CloseableHttpClient client = HttpClients.custom()
                .setConnectionManager(new BasicHttpClientConnectionManager(SOCKETS)).build();
             CloseableHttpResponse response = client.execute(buildRequest())) {
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            return response;
        }
    }
}
