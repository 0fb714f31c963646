/*
 * Time helpers in epoch milliseconds for scheduling ticks. nextTickTime splits a
 * semicolon-separated schedule and turns each entry into a time through parseTimeSpec and
 * parseTimeParts. It returns the first time later than now, or else the first entry moved one day
 * ahead. The class also formats timestamps for the API and reads the app version.
 */
package comm.as.gv.fre.offer;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * All times are in milliseconds
 */
public class OfferUtils {
    public static long currentTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    public static long addMinutes(long millis, int minutes) {
        // For 30 minutes this adds 60000 * 30 = 1,800,000 ms; the product is an int before it is
        // added to the long.
        return millis + (1000 * 60) * minutes;
    }

    public static long addDay(long millis) {
        return millis + (1000 * 60 * 60 * 24);
    }

    /**
     * Returns -1 for an empty schedule. At 14:00 with "9:00;18:00", 9:00 today has passed and
     * 18:00 today is later, so 18:00 is returned. At 19:00 neither is later, so 9:00 today plus
     * one day is returned.
     */
    public static long nextTickTime(String schedule) {
        long result, current = OfferUtils.currentTimeMillis();
        if (!schedule.isEmpty()) {
            String[] splitTimes = schedule.split(";");
            for (String time : splitTimes) {
                result = OfferUtils.parseTimeSpec(time.trim());
                if (result > current) {
                    return result;
                }
            }
            String resultTime = splitTimes[0].trim();
            result = OfferUtils.parseTimeSpec(resultTime);
            result = OfferUtils.addDay(result);
            return result;
        }
        return -1;
    }

    /**
     * Parses "~N" as N minutes from now, otherwise a time of today given as hours[:minutes[:seconds]].
     *
     * @return Time in milliseconds.
     */
    public static long parseTimeSpec(String spec) {
        if (spec.startsWith("~")) {
            String startFrom = spec.substring(1).trim();
            return OfferUtils.addMinutes(OfferUtils.currentTimeMillis(), Integer.parseInt(startFrom));
        } else {
            int[] timeParts = OfferUtils.parseTimeParts(spec);
            //raw time spec
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, timeParts[2]);
            calendar.set(Calendar.MINUTE, timeParts[1]);
            // The hour is zeroed and then added rather than set, so 24 hours or more roll into
            // later days: "25:30" gives 01:30 tomorrow.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.add(Calendar.HOUR_OF_DAY, timeParts[0]);
            return calendar.getTimeInMillis();
        }
    }

    /**
     * Fills hours, minutes and seconds from one to three colon-separated parts. Missing parts stay
     * 0 and parts beyond the third are ignored, so "7:05" yields {7, 5, 0}. A non-numeric part
     * throws NumberFormatException.
     */
    public static int[] parseTimeParts(String time) {
        int[] result = {0, 0, 0};
        if (time == null || time.isEmpty()) {
            return result;
        }
        String[] timeParts = time.split(":");
        if (timeParts.length == 1) {
            result[0] = Integer.parseInt(timeParts[0].trim());
        } else if (timeParts.length == 2) {
            result[1] = Integer.parseInt(timeParts[1].trim());
            result[0] = Integer.parseInt(timeParts[0].trim());
        } else {
            result[2] = Integer.parseInt(timeParts[2].trim());
            result[1] = Integer.parseInt(timeParts[1].trim());
            result[0] = Integer.parseInt(timeParts[0].trim());
        }
        return result;
    }

    public static String formatTime(long millis) {
        // The day of month is not zero-padded while the month is, and the device's default time
        // zone is used.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-d HH:mm:ss");
        return dateFormat.format(new Date(millis));
    }

    public static String getAppVersion(Context context) {
        String result = null;
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {}
        // Null if the package lookup fails.
        return result;
    }
}
