/*
 * Sends the JSON body as a POST, attached as an application/json string entity.
 */
package comm.as.gv.fre.offer.api.http;

import java.net.URI;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ApiPostRequest extends ApiRequest {
    public ApiPostRequest(URI uri, JSONObject body) {
        super(uri, body);
    }

    @Override
    protected HttpUriRequest buildRequest() {
        HttpPost post = new HttpPost(getUri());
        // The body is serialized when the request is built, so edits made to the JSONObject after
        // construction are still sent.
        post.setEntity(new StringEntity(getBody().toString(), ContentType.APPLICATION_JSON));
        return post;
    }
}
