/*
 * Returns the device's `Settings.Secure` ANDROID_ID, and the app version name through
 * `VersionUtils`.
 */
package com.tv189.pushtv.util;

import android.content.Context;
import android.provider.Settings;

public class AndroidIdUtils {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName(Context context) {
        return VersionUtils.getVersionName(context);
    }
}
