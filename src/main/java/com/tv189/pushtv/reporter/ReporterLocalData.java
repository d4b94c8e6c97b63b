/*
 * Receives a broadcast and, when the app is signed in, uploads the contents of exception.log from
 * external storage to the log endpoint. onReceive filters the action and hands off to uploadLog on
 * a new thread. uploadLog reads the file through LocalLogReader and posts it with the device uuid
 * appended. The file is deleted only after the server answers, so a failed upload leaves it for
 * the next broadcast.
 */
package com.tv189.pushtv.reporter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tv189.pushtv.AppConfig;
import com.tv189.pushtv.api.ApiRequest;
import com.tv189.pushtv.bean.ErrorLogBean;
import com.tv189.pushtv.util.LogFileUtil;
import com.tv189.pushtv.util.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Description: 上传本地log日志
 */

public class ReporterLocalData extends BroadcastReceiver {
    private final String tag = "ReporterLocalData";
    /**
     * Builds the log upload URL; one is created per receiver instance.
     */
    private ApiRequest apiRequest;

    public ReporterLocalData() {
        apiRequest = new ApiRequest();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info(tag, "onReceive,isAppStart:" + AppConfig.getInstance().getSignedIn());
        // Both the action and the signed-in state must match; any other broadcast is dropped.
        if ("com.telecom.video.notify.reportlog".equals(action) && AppConfig.getInstance().getSignedIn()) {
            // Reading the file and starting the request happen on a fresh thread, not in the
            // receiver's main-thread callback.
            new Thread() {
                @Override
                public void run() {
                    uploadLog(context);
                }

            }.start();
        }
    }

    public void uploadLog(final Context context) {
        final String logPath = Environment.getExternalStorageDirectory().getPath() + "/exception.log";
        // Yields "" when the file is absent or unreadable, or when the context is null.
        String errorInfo = LocalLogReader.getInstance().readFile(logPath, context);
        Logger.info(tag, "read finename=" + "exception.log");
        // The bean is only serialized for the log line; the request sends the raw string.
        ErrorLogBean errorLogBean = new ErrorLogBean();
        errorLogBean.setErrorInfo(errorInfo);
        Logger.info(tag, "reportErrorLog = " + errorInfo + "=========" + new Gson().toJson(errorLogBean));

        Logger.log("http url ==" + apiRequest.buildLogUrl());
        // Empty content means nothing to report, so no request is made and the file is left
        // untouched.
        if (!TextUtils.isEmpty(errorInfo)) {
            OkHttpUtils.post()
                    .url(apiRequest.buildLogUrl())
                    .addParams("errorInfo", errorInfo + "=======snId=" + AppConfig.getInstance().getDeviceUuid())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.info(tag, "reportErrorLog Success result code = " + response);
                            // Deleting the file after a successful send keeps the same log from
                            // being reported twice.
                            LogFileUtil.deleteFile(logPath);
                        }
                    });
        }
    }
}
