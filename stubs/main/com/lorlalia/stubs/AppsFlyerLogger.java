package com.lorlalia.stubs;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer event service (an ad and analytics service, not rebuilt): it writes each
 * event's name and values to the log under the tag "AppsFlyer".
 */
public class AppsFlyerLogger {
    /**
     * Only logs locally; nothing reaches AppsFlyer.
     */
    public static void logEvent(String event, Map<String, Object> values) {
        Log.i("AppsFlyer", event + " " + values);
    }
}
