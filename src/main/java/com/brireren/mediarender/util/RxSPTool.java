/*
 * Reads and writes boolean flags in a private preferences file; a key never written reads as
 * false.
 */
package com.brireren.mediarender.util;

import android.content.Context;

/**
 * Boolean settings kept in SharedPreferences; an unset key reads false.
 */
public class RxSPTool {

    private static final String PREFERENCE_NAME = "config";

    public static void putBoolean(Context context, String key, boolean value) {
        // `apply` saves asynchronously but is visible to the next `getBoolean` at once.
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
