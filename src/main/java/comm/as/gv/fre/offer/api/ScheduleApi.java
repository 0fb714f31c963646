/*
 * GETs the schedule with the device guid as the query. It keeps only entries that parse as
 * HH:mm:ss or start with "~", joins them with semicolons and stores the result as tick times for
 * OfferUtils.nextTickTime to read. A refused or malformed reply throws a RuntimeException and
 * leaves the stored schedule as it was.
 */
package comm.as.gv.fre.offer.api;

import android.content.Context;

import comm.as.gv.fre.offer.OfferStorage;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the tick schedule.
 */
public class ScheduleApi extends BaseApiClient {
    public ScheduleApi(Context context, String scheduleUrl) {
        super(context, scheduleUrl);
    }

    private void saveSchedule(JSONArray hours)  {
        String schedule = joinValidTimes(hours);
        OfferStorage.setTickTimes(context, schedule);
    }

    private String buildScheduleQuery() {
        return "?guid=" + OfferStorage.getGuid(context);
    }

    private String joinValidTimes(JSONArray hoursJsonArray) {
        try {
            String result = "";
            for (int i = 0; i < hoursJsonArray.length(); i++) {
                String time = hoursJsonArray.getString(i);
                if (isValidTime(time)) {
                    // The separator depends on the index, not on whether later entries are valid,
                    // so a skipped last entry leaves a trailing ";". For example, ["9:00:00",
                    // "bad"] gives "9:00:00;", and String.split in nextTickTime discards the
                    // trailing empty part.
                    result += time + (i < hoursJsonArray.length() - 1 ? ";" : "");
                } else {
                    logger.warn("OfferApiSchedule", "Invalid time format: " + time);
                }
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private boolean isValidTime(String time) {
        boolean result;
        try {
            // parse is lenient and only needs a leading match, so "9:5:7" passes and text after
            // the seconds is not checked. Entries without seconds, such as "9:00", are rejected
            // unless they start with "~".
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            dateFormat.parse(time);
            result = true;
        } catch (Exception e) {
            result = isRelativeTime(time);
        }
        return result;
    }

    private boolean isRelativeTime(String time) {
        return time.startsWith("~");
    }

    private void handleScheduleResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (isSuccess(json)) {
                saveSchedule(json.getJSONArray("hours"));
            } else {
                throw new RuntimeException("API schedule error: " + json.toString());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void fetchSchedule() {
        try {
            handleScheduleResponse(execute(buildGetRequest(buildScheduleQuery())));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
