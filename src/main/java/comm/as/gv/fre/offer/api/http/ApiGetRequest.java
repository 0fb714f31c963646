/*
 * Builds a plain GET to the stored URI, and hands ApiRequest an empty JSON object so getBody is
 * never null.
 */
package comm.as.gv.fre.offer.api.http;

import java.net.URI;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

public class ApiGetRequest extends ApiRequest {
    public ApiGetRequest(URI uri) {
        super(uri, new JSONObject());
    }

    @Override
    protected HttpUriRequest buildRequest() {
        return new HttpGet(getUri());
    }
}
