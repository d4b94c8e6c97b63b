/*
 * Saves and reads the renderer's display name in a private preferences file. An unset name reads
 * as the empty string. `MediaRenderProxy.startEngine` reads it on every start.
 */
package com.brireren.mediarender.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The renderer's friendly name, kept in SharedPreferences.
 */
public class DlnaUtils {

    private static final String PREFERENCE_NAME = "dlna_preference";
    private static final String KEY_DEV_NAME = "dev_name";

    public static void setDevName(Context context, String name) {
        // `apply` writes to disk asynchronously, but a later `getDevName` in the same process
        // already sees the new value.
        getPreferences(context).edit().putString(KEY_DEV_NAME, name).apply();
    }

    public static String getDevName(Context context) {
        return getPreferences(context).getString(KEY_DEV_NAME, "");
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
