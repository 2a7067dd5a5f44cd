/*
 * Writes debug messages to logcat under TAG, but only while enabled.
 */
package com.lorlalia;

import android.util.Log;

/**
 * SDK log, written only while debug is on (LorlaliaGameSDK.setDebug).
 */
public class Logger {
    public static final String TAG = "LorlaliaSDK";

    /**
     * Static and false by default, so nothing is logged until setEnabled(true) is called.
     */
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }
}
