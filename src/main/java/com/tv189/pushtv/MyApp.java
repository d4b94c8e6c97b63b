/*
 * Application class that, on creation, publishes its context and screen metrics to AppContext,
 * gives the shared OkHttp client 10-second connect and read timeouts, and installs itself as the
 * default uncaught-exception handler. A crash on any thread is written as a one-line stack trace
 * to exception.log in external storage. A relaunch of the app's launch activity is then scheduled
 * one second later, and the process is killed.
 */
package com.tv189.pushtv;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.brireren.mediarender.RenderApplication;
import com.brireren.mediarender.util.FileUtils;
import com.tv189.pushtv.util.Logger;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApp extends RenderApplication implements Thread.UncaughtExceptionHandler {


    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().setContext(getApplicationContext());
        initDisplayAndHttp();

        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);

    }


    private void initDisplayAndHttp() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        AppContext.getInstance().setScreenHeight(dm.heightPixels);
        AppContext.getInstance().setScreenWidth(dm.widthPixels);
        AppContext.getInstance().setScreenDensity(dm.densityDpi);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String stackTrace = stackTraceToString(ex);
        // The isVr and playName values are appended to the trace to record playback state at the
        // moment of the crash.
        FileUtils.writeFile(Environment.getExternalStorageDirectory().getPath() + "/exception.log", stackTrace + "====isVr=" + isVr + "===playName" + playName);
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用

        // Killing the process must come last: the log and alarm are already in place, and nothing
        // after killProcess runs.
        onCrashHandled();
    }

    private String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        throwable.printStackTrace(printer);
        // Newlines become commas and tabs are dropped so the whole trace fits on one line of the
        // log.
        return writer.toString().replaceAll("\n", ",").replace("\t", "");
    }

    private void onCrashHandled() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Logs the message locally before passing it on to the base class.
     */
    @Override
    public void uploadMsgInfo(boolean isSuccess, String msg) {
        Logger.log(false, msg);
        super.uploadMsgInfo(isSuccess, msg);
    }
}
