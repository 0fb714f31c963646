/*
 * Writes debug, warn and error lines under one fixed log tag and prefixes each message with a
 * bracketed sub-tag. Nothing is written unless the debug-mode boolean resource was true when the
 * logger was built.
 */
package comm.as.gv.fre.offer;

import android.content.Context;
import android.util.Log;

import comm.as.gv.fre.R;

public class OfferLogger {
    /**
     * Read once in the constructor and public so callers can skip building costly messages when it
     * is false.
     */
    public boolean enabled;

    public OfferLogger(Context context) {
        enabled = context.getResources().getBoolean(R.bool.offer_debug_mode);
    }

    public void debug(String tag, String message) {
        if (enabled) {
            Log.d("GbvOffer", "[" + tag + "]::" + message);
        }
    }

    public void error(String tag, String message, Throwable e) {
        if (enabled) {
            Log.e("GbvOffer", "[" + tag + "]:: " + message, e);
        }
    }

    public void warn(String tag, String message) {
        if (enabled) {
            Log.w("GbvOffer", "[" + tag + "]::" + message);
        }
    }
}
