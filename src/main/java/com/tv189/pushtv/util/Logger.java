/*
 * Thin wrappers over android.util.Log, most of them under the fixed "PushTV" tag. Only logFlagged,
 * and log(boolean, String) which forwards to it, can also send the message to the server. That
 * upload needs three things: the caller's flag, a live RenderApplication instance, and its upload
 * toggle being on. The upload runs asynchronously through OkHttpUtils and does not delay the
 * caller.
 */
package com.tv189.pushtv.util;

import android.util.Log;

import com.brireren.mediarender.RenderApplication;
import com.tv189.pushtv.api.ApiRequest;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Logs to logcat. A message flagged for upload is also posted to the log URL while the app's
 * log-upload toggle is on.
 */
public class Logger {
    private static final String TAG = "PushTV";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(boolean upload, String msg) {
        logFlagged(upload, msg);
    }

    /**
     * Every message reaches logcat first, whether or not it is then uploaded.
     */
    public static void logFlagged(boolean upload, String msg) {
        Log.i(TAG, msg);
        RenderApplication app = RenderApplication.getInstance();
        // Checking the instance for null lets a call made while no application instance is set log
        // locally instead of failing.
        if (upload && app != null && app.isUploadMsg()) {
            // The message travels as the "errorInfo" form field to the URL that ApiRequest builds,
            // and the server's reply is ignored.
            OkHttpUtils.post()
                    .url(new ApiRequest().buildLogUrl())
                    .addParams("errorInfo", msg)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Log.w is used rather than logFlagged, so a failed upload never
                            // starts another upload.
                            Log.w(TAG, "log upload failed: " + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                        }
                    });
        }
    }

    public static void logMessage(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
