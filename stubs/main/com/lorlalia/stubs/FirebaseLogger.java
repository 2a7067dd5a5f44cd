package com.lorlalia.stubs;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Firebase event service (an ad and analytics service, not rebuilt): it writes each
 * event's name and values to the log under the tag "Firebase".
 */
public class FirebaseLogger {
    /**
     * Only logs locally; nothing reaches Firebase.
     */
    public static void logEvent(String event, Map<String, Object> values) {
        Log.i("Firebase", event + " " + values);
    }
}
