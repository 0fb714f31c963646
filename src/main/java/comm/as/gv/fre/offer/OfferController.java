/*
 * Decides at startup whether to start the offer flow, using the status string kept in
 * OfferStorage. While the status is "inactive" it broadcasts the settings action through a
 * PendingIntent. That is also the case when no status is stored, since that is the stored default.
 * When the debug flag in OfferLogger is on, it also logs every stored preference.
 */
package comm.as.gv.fre.offer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class OfferController {
    private Context context;
    private OfferLogger logger;

    public OfferController(Context context) {
        this.context = context;
        logger = new OfferLogger(context);
    }

    /**
     * Broadcasts the settings action while the offer is inactive; in debug mode dumps the stored settings.
     */
    public void start() {
        if (isInactive()) {
            sendAction(OfferReceiver.ACTION_SET);
        } else {
            logger.debug("Offer", "active");
        }

        // The flag is read directly so the full preference map is only turned into a string when
        // debug logging is on.
        if (logger.enabled) {
            SharedPreferences preferences = OfferStorage.getPreferences(context);
            logger.debug("Offer", "[Settings]::" + preferences.getAll().toString());
        }
    }

    public void sendAction(String action) {
        try {
            Intent intent = new Intent(action);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            pendingIntent.send();
        } catch (Exception e) {
            logger.error("Offer", "Failed to start service: " + action, e);
        }
    }

    public boolean isInactive() {
        // A missing status counts as inactive because getStatus falls back to "inactive".
        return OfferStorage.getStatus(context).equals("inactive");
    }
}
