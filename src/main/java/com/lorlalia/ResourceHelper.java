/*
 * Resolves resource ids at runtime with getIdentifier against the host app's package, which
 * returns 0 when no resource of that name and type exists.
 */
package com.lorlalia;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the app's package, so the SDK code needs no R class.
 */
public class ResourceHelper {

    /**
     * The string's text, or "" when the app has no string of that name.
     */
    public static String getString(Context context, String name) {
        int id = getId(context, name, "string");
        // Id 0 means not found, and Context.getString would throw for it, so an empty text is
        // returned instead.
        return id == 0 ? "" : context.getString(id);
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getWidgetId(Context context, String name) {
        return getId(context, name, "id");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
