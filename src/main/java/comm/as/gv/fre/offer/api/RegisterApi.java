/*
 * Registers this install with the server by POSTing its guid, package name and OS release as JSON.
 * On a "yes" success reply it records "registered" in OfferStorage. Any network, parsing or
 * refusal error is rethrown as a RuntimeException and leaves the stored status unchanged.
 */
package comm.as.gv.fre.offer.api;

import android.content.Context;
import android.os.Build;

import comm.as.gv.fre.offer.OfferStorage;

import org.json.JSONObject;

public class RegisterApi extends BaseApiClient {
    public RegisterApi(Context context, String registrationUrl) {
        super(context, registrationUrl);
    }

    /**
     * Collect details for registration.
     */
    private JSONObject buildRegisterBody() {
        JSONObject jsonBody = new JSONObject();
        try {
            // getGuid creates and stores a guid on first use, so registration fixes the id that
            // the tick and schedule requests send later.
            jsonBody.accumulate("guid", OfferStorage.getGuid(context));
            jsonBody.accumulate("app", context.getPackageName());
            jsonBody.accumulate("os", Build.VERSION.RELEASE);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return jsonBody;
    }

    private void handleRegisterResponse(String responseBody) {
        try {
            JSONObject json = new JSONObject(responseBody);
            if (isSuccess(json)) {
                OfferStorage.setRegistrationStatus(context, "registered");
            } else {
                throw new RuntimeException("API registration error: " + json.toString());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void register() {
        try {
            handleRegisterResponse(execute(buildPostRequest(buildRegisterBody())));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
