/*
 * Reports a tick to the server by POSTing the device guid, the current local time from
 * OfferUtils.formatTime and the stored offer type. The reply must carry a "yes" success value.
 * Otherwise, or on any network or parse error, sendTick throws a RuntimeException, and nothing is
 * stored either way.
 */
package comm.as.gv.fre.offer.api;

import android.content.Context;

import comm.as.gv.fre.offer.OfferStorage;
import comm.as.gv.fre.offer.OfferUtils;

import org.json.JSONObject;

/**
 * Sends a "tick" back to the service
 */
public class TickApi extends BaseApiClient {
    public TickApi(Context context, String serviceUrl) {
        super(context, serviceUrl);
    }

    private JSONObject buildTickBody() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.accumulate("guid", OfferStorage.getGuid(context));
            jsonBody.accumulate("local_time", OfferUtils.formatTime(OfferUtils.currentTimeMillis()));
            // The type is sent as an empty string when none has been stored.
            jsonBody.accumulate("type", OfferStorage.getType(context));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return jsonBody;
    }

    private void handleResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (!isSuccess(json)) {
                throw new RuntimeException("API gotad error: " + json.toString());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void sendTick() {
        try {
            String response = execute(buildPostRequest(buildTickBody()));
            handleResponse(response);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
