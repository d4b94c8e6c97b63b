package com.brireren.mediarender.util;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The player screens that are open, so that a new push can close them.
 */
public class ActivityCollector {

    private static final Map<Activity, Class<?>> activities = new LinkedHashMap<>();

    public static synchronized void addActivity(Activity activity, Class<?> clz) {
        activities.put(activity, clz);
    }

    /**
     * True while an activity added under clz is there and not finishing.
     */
    public static synchronized boolean isActivityExist(Class<?> clz) {
        for (Map.Entry<Activity, Class<?>> entry : activities.entrySet()) {
            Activity activity = entry.getKey();
            if (entry.getValue() == clz && !activity.isFinishing() && !activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void removeAllActivity() {
        for (Activity activity : activities.keySet()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
