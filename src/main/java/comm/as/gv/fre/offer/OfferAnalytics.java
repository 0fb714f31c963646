/*
 * Lazily builds one shared analytics tracker and labels it with the app name and version, but only
 * when a boolean resource turns analytics on. Callers go through getInstance and then getTracker.
 * When the resource is false no instance is made and getInstance returns null, so callers must
 * check for null before asking for the tracker.
 */
package comm.as.gv.fre.offer;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import comm.as.gv.fre.R;

public class OfferAnalytics {
    private GoogleAnalytics analytics;
    private Tracker tracker;
    private static OfferAnalytics instance;

    private OfferAnalytics(Context context) {
        analytics = GoogleAnalytics.getInstance(context);
        tracker = analytics.newTracker(context.getResources().getString(R.string.google_analytics_tracker_id));
        tracker.setAppName(context.getResources().getString(R.string.app_name));
        tracker.setAppVersion(OfferUtils.getAppVersion(context));
    }

    public static OfferAnalytics getInstance(Context context) {
        if (instance == null) {
            // The enabled flag is read again on every call until an instance exists, so a disabled
            // build keeps returning null.
            if (isEnabled(context)) {
                instance = new OfferAnalytics(context);
            }
        }
        return instance;
    }

    private static boolean isEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.offer_google_analytics);
    }

    public Tracker getTracker() {
        return tracker;
    }
}
