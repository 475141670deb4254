// Flurry analytics is an outside service that is not part of this build: its events are written to the log instead.
package com.valreren.app.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events for pages, details and actions.
 */
public class FlurryTools {

    private static final String TAG = "Flurry";

    /**
     * The parameters every event carries; a null event id is left out.
     */
    public static Map<String, String> getParams(String id, String type, String title, String eventId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        params.put("title", title);
        if (eventId != null) {
            params.put("event_id", eventId);
        }
        return params;
    }

    public static void logEvent(String name, Map<String, String> params) {
        Log.i(TAG, name + " " + params);
    }

    public static void pageLogEvent(String name, Map<String, String> params) {
        logEvent("Page - " + name, params);
    }

    public static void detailLogEvent(String name, Map<String, String> params) {
        logEvent("Detail - " + name, params);
    }
}
