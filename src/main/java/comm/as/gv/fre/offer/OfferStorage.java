/*
 * Keeps all offer state as strings in one private SharedPreferences file: registration status,
 * offer type, check time, tick schedule, status and a device guid. Getters fall back to
 * "unregistered", "inactive" or the empty string when a key is missing. Every setter goes through
 * putValue, which writes synchronously with commit. The guid is created on the first request and
 * reused afterwards, so it stays the same across calls until the preferences are cleared.
 */
package comm.as.gv.fre.offer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class OfferStorage {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("OfferStorage", Context.MODE_PRIVATE);
    }

    public static synchronized void setRegistrationStatus(Context context, String value) {
        SharedPreferences pref = getPreferences(context);
        putValue(pref, "api-registration", value);
    }

    public static String getRegistrationStatus(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getString("api-registration", "unregistered");
    }

    public static synchronized void setType(Context context, String value) {
        SharedPreferences pref = getPreferences(context);
        putValue(pref, "offer_type", value);
    }

    public static String getType(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getString("offer_type", "");
    }

    public static String getCheckTime(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getString("check-time", "");
    }

    public static synchronized void setCheckTime(Context context, String value) {
        SharedPreferences pref = getPreferences(context);
        putValue(pref, "check-time", value);
    }

    public static String getTickTimes(Context context) {
        SharedPreferences pref = getPreferences(context);
        // A schedule of time specs separated by semicolons, written by ScheduleApi and read by
        // OfferUtils.nextTickTime.
        return pref.getString("offer_tick_times", "");
    }

    public static synchronized void setTickTimes(Context context, String value) {
        SharedPreferences pref = getPreferences(context);
        putValue(pref, "offer_tick_times", value);
    }

    public static String getStatus(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getString("offer_status", "inactive");
    }

    public static synchronized void setStatus(Context context, String value) {
        SharedPreferences pref = getPreferences(context);
        putValue(pref, "offer_status", value);
    }

    /**
     * Synchronized on the class, so two first calls cannot each generate and store a different
     * random guid; checking contains first keeps any existing guid.
     */
    public static synchronized String getGuid(Context context) {
        SharedPreferences pref = getPreferences(context);
        try {
            if (!pref.contains("guid")) {
                putValue(pref, "guid", UUID.randomUUID().toString());
            }
            return pref.getString("guid", "");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized void putValue(SharedPreferences pref, String key, String value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit blocks until the write is done, and its boolean result is ignored.
        editor.commit();
    }
}
