/*
 * Reads and writes single values in one private SharedPreferences file that every caller shares,
 * so a key written by one part of the SDK is visible to all the others.
 */
package com.lorlalia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values: the device id, the sign-in token, the treaty texts and the first-time flags.
 */
public class PrefsStore {
    private static final String NAME = "lorlalia_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() writes to disk in the background but updates the in-memory values at once, so a
        // getBoolean right after already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The saved text, or "" when nothing is saved under the key.
     */
    public static String getValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
