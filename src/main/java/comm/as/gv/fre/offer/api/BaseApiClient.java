/*
 * Shared HTTP plumbing for the offer API clients. Subclasses build either a GET that appends a
 * query to the base URL or a POST that sends a JSON body to the base URL itself, and pass it to
 * execute. They then parse the returned text and check its "success" field with isSuccess. execute
 * retries failed or non-200 attempts with a growing delay, and every final failure surfaces as a
 * RuntimeException. Request and response logging goes through the debug-only logger.
 */
package comm.as.gv.fre.offer.api;

import android.content.Context;
import android.os.SystemClock;

import comm.as.gv.fre.offer.OfferLogger;
import comm.as.gv.fre.offer.api.http.ApiGetRequest;
import comm.as.gv.fre.offer.api.http.ApiPostRequest;
import comm.as.gv.fre.offer.api.http.ApiRequest;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public abstract class BaseApiClient {
    protected int delayMillis = 2000;
    protected int retryCount = 5;
    protected Context context;
    protected OfferLogger logger;
    protected String baseUrl;

    public BaseApiClient(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
        logger = new OfferLogger(context);
    }

    protected ApiRequest buildGetRequest(String query) {
        try {
            URI uri = new URI(baseUrl + query);
            return new ApiGetRequest(uri);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected ApiRequest buildPostRequest(JSONObject body) {
        try {
            URI uri = new URI(baseUrl);
            return new ApiPostRequest(uri, body);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * With the defaults of 2000 ms and 5 retries, up to six attempts are made, with waits of 2, 4,
     * 8, 16 and 32 seconds, about 62 seconds of sleep in all. If every attempt fails, response
     * stays null and readBody throws.
     */
    protected String execute(ApiRequest request) {
        HttpResponse response = null;
        boolean hasMoreTries = true;
        int delay = delayMillis;
        int retries = retryCount;
        // retries with a doubling delay until a response arrives or retries run out
        while (hasMoreTries) {
            try {
                logger.debug("OfferApi", "[Request]::uri=" + request.getUri() + ", body=" + request.getBody().toString());
                response = checkStatus(request.execute());
            } catch (Exception e) {
                logger.warn("OfferApi", "[Error]::" + e.getMessage());
            }
            if (response == null && retries > 0) {
                // SystemClock.sleep blocks the calling thread and does not stop early on
                // interrupt.
                SystemClock.sleep(delay);
                delay *= 2;
                retries--;
            } else {
                hasMoreTries = false;
            }
        }
        return readBody(response);
    }

    protected String readBody(HttpResponse response) {
        try {
            String responseBody = EntityUtils.toString(response.getEntity());
            logger.debug("OfferApi", "[Response]::" + responseBody);
            return responseBody;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected HttpResponse checkStatus(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        // Any status other than 200 becomes an exception, which execute catches and treats like a
        // failed attempt.
        if (status.getStatusCode() != HttpStatus.SC_OK) {
            throw new RuntimeException("API status error [" + status.getStatusCode() + "]: " + status.getReasonPhrase());
        }
        return response;
    }

    protected boolean isSuccess(JSONObject json) {
        try {
            // Only a "success" value equal to "yes", ignoring case, counts. A missing field
            // throws.
            if (json.getString("success").equalsIgnoreCase("yes"))
                return true;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return false;
    }
}
