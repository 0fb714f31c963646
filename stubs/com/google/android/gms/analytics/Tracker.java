/*
 * Stand-in for the Play Services analytics tracker: it keeps the tracker's fields and "sends" a
 * hit by writing it, with those fields, to the log under the tag GAv4.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final Map<String, String> fields = new TreeMap<>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public void setAppName(String appName) {
        fields.put("&an", appName);
    }

    public void setAppVersion(String appVersion) {
        fields.put("&av", appVersion);
    }

    /**
     * Sets the screen name that the following hits carry.
     */
    public void a(String screenName) {
        fields.put("&cd", screenName);
    }

    /**
     * Sends a hit.
     */
    public void a(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<>(fields);
        sent.putAll(hit);
        Log.i("GAv4", "Hit: " + sent);
    }
}
