/*
 * Runs the main TV screen. It shows a portal page in a WebView, forwards remote-control D-pad
 * presses to that page as JavaScript events, keeps a push WebSocket controller and a DLNA media
 * renderer running, and signs in to check for an app update. onCreate sets up the views, the
 * socket status listener and the renderer, then loads the page and signs in. onNetworkConnected
 * repeats the renderer restart and sign-in, and onDestroy tears everything down. Socket status and
 * the hidden control-screen gesture both go through uiHandler, which shows the status text or
 * opens ControlActivity.
 */
package com.tv189.pushtv.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.brireren.mediarender.DeviceInfo;
import com.brireren.mediarender.DeviceUpdateBrocastFactory;
import com.brireren.mediarender.OnVideoPlayFinishListener;
import com.brireren.mediarender.RenderApplication;
import com.brireren.mediarender.center.MediaRenderProxy;
import com.brireren.mediarender.util.DlnaUtils;
import com.brireren.mediarender.util.RxSPTool;
import com.google.gson.Gson;
import com.tv189.pushtv.AppConfig;
import com.tv189.pushtv.AppContext;
import com.tv189.pushtv.MyApp;
import com.tv189.pushtv.R;
import com.tv189.pushtv.api.ApiRequest;
import com.tv189.pushtv.base.BaseActivity;
import com.tv189.pushtv.bean.SendJs;
import com.tv189.pushtv.bean.UpdateBean;
import com.tv189.pushtv.bean.UpdateListBean;
import com.tv189.pushtv.bean.UserBean;
import com.tv189.pushtv.listener.StatusListener;
import com.tv189.pushtv.network.UserCallback;
import com.tv189.pushtv.reporter.ReporterLocalData;
import com.tv189.pushtv.service.UpdateService;
import com.tv189.pushtv.util.ApkInstaller;
import com.tv189.pushtv.util.DeviceUtils;
import com.tv189.pushtv.util.ListUtils;
import com.tv189.pushtv.util.Logger;
import com.tv189.pushtv.view.MyWebView;
import com.tv189.pushtv.websocket.PushController;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

public class MainActivity extends BaseActivity implements DeviceUpdateBrocastFactory.IDevUpdateListener {


    private static final String TAG = MainActivity.class.getSimpleName();

    private Context context;
    private RenderApplication renderApp;
    private MediaRenderProxy renderProxy;
    private DeviceUpdateBrocastFactory deviceUpdateFactory;

    private PushController pushController;

    private MyWebView webView;
    /**
     * Builds the sign-in and update-check URLs used by loadUserInfo and checkUpdate.
     */
    private ApiRequest urlBuilder = new ApiRequest();

    private TextView messageView;

    /**
     * Time and count for the rapid Enter/centre press gesture; only checkRapidKeyPresses reads or
     * writes them.
     */
    private long lastTapTime;
    private int tapCount = 0;
    /**
     * Time and count for the repeated long-press gesture; only checkRapidLongClicks reads or
     * writes them.
     */
    private long lastLongClickTime;
    private int longClickCount = 0;
    /**
     * Set by the push status listener before it posts message 100013, so the handler reads the
     * state that came with that message.
     */
    private boolean wsConnected;
    private int intervalMillis = 10000;

    private static ExecutorService renderExecutor = Executors.newFixedThreadPool(5);

    /**
     * Created without a Looper, so it binds to the thread that builds the activity. Listener
     * callbacks that arrive on other threads therefore touch views only through this handler. It
     * handles two codes: 100013 for socket status text and 100014 to open the control screen.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100013:
                    // The text shows only while connected; on disconnect it is hidden rather than
                    // replaced. A null msg.obj would show as "null".
                    if (wsConnected) {
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText(msg.obj + "");
                    } else {
                        messageView.setVisibility(View.GONE);
                    }
                    break;
                // Posted from dispatchKeyEvent after the rapid-press gesture. It uses the same
                // request code 1000 as the long-press path.
                case 100014:
                    Intent intent = new Intent(MainActivity.this, ControlActivity.class);
                    startActivityForResult(intent, 1000);
                    break;
            }
        }
    };
    private ContentLoadingProgressBar progressBar;

    /**
     * Recreates the push controller when it has been cleared, and otherwise only refreshes its
     * heartbeat. It then re-reads three stored flags into MyApp on every resume, so values saved
     * while this screen was away take effect on return.
     */
    @Override
    protected void onResume() {
        Logger.log(TAG, "onResume====================");
        AppConfig.getInstance().setFullScreen(true);

        if (pushController == null) {
            resetWs();
        } else {
            pushController.refreshHeartbeatIfConnected();
        }
        if(AppContext.getInstance().getPlaybackControl()==null) {
            // pushController is non-null here, because the branch above assigns it through resetWs
            // when it was null.
            pushController.registerPlaybackControl();
        }
        if (RxSPTool.getBoolean(context, "SHOW_OR_HIDE_VIDEO_INFO")) {
            MyApp.getInstance().setShowVideoInfo(true);
        }else{
            MyApp.getInstance().setShowVideoInfo(false);
        }

        if (RxSPTool.getBoolean(context, "LOOP_PLAY_STATE")) {
            MyApp.getInstance().setLoopPlay(true);
        }else{
            MyApp.getInstance().setLoopPlay(false);
        }

        if (RxSPTool.getBoolean(context, "UPLOAD_MSG")) {
            MyApp.getInstance().setUploadMsg(true);
        }else{
            MyApp.getInstance().setUploadMsg(false);
        }
        // A pending playback error is logged once with the device summary, then cleared so the
        // next resume does not log it again.
        if(!TextUtils.isEmpty(MyApp.getInstance().getMediaPlayErrorMsg())){
            Logger.logFlagged(true,"MediaPlayError="+DeviceUtils.getDeviceSummary()+"=="+MyApp.getInstance().getMediaPlayErrorMsg());
            MyApp.getInstance().setMediaPlayErrorMsg("");
        }



        super.onResume();
    }

    /**
     * Registered in initRender as the app-wide DLNA playback-finished callback. It sends a stop
     * over the push channel only when MyApp allows it, then always restarts the render engine.
     */
    private class DlnaFinishListener implements OnVideoPlayFinishListener{

        @Override
        public void onFinish() {
            Log.d("tag","=================重置了DLNA");
            if(MyApp.getInstance().isCanSendStop()){
                pushController.sendStopCommand();
            }
           restartRender();
        }
    }

    /**
     * The order matters: the views must exist before resetWs, whose status messages update
     * messageView, and before init, which loads the web view. initRender must run after resetWs,
     * because DlnaFinishListener uses pushController.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is visible.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_tv_main);
        context = MainActivity.this;
        initViews();
        resetWs();
        initRender();

        init();
    }

    private void initViews() {
        webView = (MyWebView) findViewById(R.id.tv_webview);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.pb_progress);
        // Tints the indeterminate spinner with the accent colour.
        progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);

        messageView = (TextView) findViewById(R.id.ws_msg);
        Logger.logFlagged(true,"首页加载===============");
        // Three long presses, each within five seconds of the previous one, open the control
        // screen. Returning false leaves the event unconsumed.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Logger.log(TAG, "webview长按================");
                if (checkRapidLongClicks()) {
                    Intent intent = new Intent(MainActivity.this, ControlActivity.class);
                    startActivityForResult(intent, 1000);
                }
                return false;
            }
        });
    }

    /**
     * Called from onCreate and again from onNetworkConnected, so the page reloads and sign-in
     * repeats whenever the network comes back.
     */
    public void init() {
        setupWebView();
        loadUserInfo();
    }

    /**
     * Takes the shared controller from PushController.getInstance and replaces its status listener
     * on every call. The listener stores the flag before posting, so uiHandler sees the matching
     * state.
     */
    public void resetWs() {
        Logger.log("tag", "重置了WS===============");
        pushController = PushController.getInstance(context);
        pushController.setStatusListener(new StatusListener() {
            @Override
            public void onStatusChanged(boolean status, String msg) {
                wsConnected = status;
                Message message = new Message();
                message.what = 100013;
                message.obj = msg;
                uiHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onUpdate() {

    }

    /**
     * Starts the DLNA renderer and registers this activity for device updates, which onDestroy
     * unregisters. The device name "MEDIA-TV-" plus the device id is set before startRender is
     * called.
     */
    private void initRender() {
        renderApp = RenderApplication.getInstance();
        renderProxy = MediaRenderProxy.getInstance();

        deviceUpdateFactory = new DeviceUpdateBrocastFactory(context);

        DeviceInfo info = renderApp.getDevInfo();
        logDeviceInfo(info);
        deviceUpdateFactory.register(this);

        DlnaUtils.setDevName(context, "MEDIA-TV-" + DeviceUtils.getDeviceId());
        startRender();
        MyApp.getInstance().setOnVideoPlayFinishListener(new DlnaFinishListener());
    }

    /**
     * Builds a three-line summary of the renderer's status (open or close), friendly name and
     * uuid.
     */
    private void logDeviceInfo(DeviceInfo info) {
        StringBuilder sb = new StringBuilder();
        sb.append("status: ").append(info.status ? "open" : "close").append("\n");

        sb.append("friend name: ").append(info.dev_name).append("\n");
        sb.append("uuid: ").append(info.uuid);

    }

    private void startRender() {
        renderProxy.startEngine();
    }

    /**
     * Used both after DLNA playback finishes and when the network reconnects.
     */
    private void restartRender() {
        renderProxy.restartEngine();
    }

    private void stopRender() {
        renderProxy.stopEngine();
    }

    private void unregisterDeviceUpdates() {
        deviceUpdateFactory.unregister();
    }

    /**
     * Does nothing when the network is down; onNetworkConnected runs it again later. A reply
     * counts as success only when code is 0 and info is present. The token and signed-in flag are
     * stored first, and only then are the report alarm and update check started, so neither runs
     * without a successful sign-in.
     */
    private void loadUserInfo() {
        if (DeviceUtils.isNetworkAvailable(context)) {
            OkHttpUtils
                    .get()
                    .url(urlBuilder.buildLoginUrl(context, null))
                    .build()
                    .execute(new UserCallback() {
                        @Override
                        public void onResponse(UserBean response, int id) {
                            if (response != null && response.getCode() == 0 && response.getInfo() != null) {
                                AppConfig.getInstance().setToken(response.getInfo().getToken());
                                AppConfig.getInstance().setSignedIn(true);

                                scheduleLogReport();
                                checkUpdate();

                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {

                            // Failure shows a short toast with the exception message; there is no
                            // retry here.
                            Toast.makeText(context, "初始化失败=" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }


    /**
     * Parses the update list with Gson and compares only the first entry against the installed app
     * through ApkInstaller.needsUpdate. A confirm dialog is shown only when that entry needs an
     * update. Network errors are silently ignored.
     */
    private void checkUpdate() {
        Logger.logMessage("http url ==" + urlBuilder.buildUpdateUrl());
        OkHttpUtils
                .get()
                .url(urlBuilder.buildUpdateUrl())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {

                        UpdateListBean updateBean = new Gson().fromJson(response, UpdateListBean.class);
                        if (updateBean != null && updateBean.getInfo() != null && !ListUtils.isEmpty(updateBean.getInfo().getList())) {
                            if (ApkInstaller.needsUpdate(context, updateBean.getInfo().getList().get(0))) {

                                final UpdateBean latest = updateBean.getInfo().getList().get(0);
                                new android.app.AlertDialog.Builder(context).setMessage("是否需要升级").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Starts UpdateService in silent-install mode. The app
                                        // name and download URL extras are added only when
                                        // non-empty, so an entry without a path starts the service
                                        // without a URL extra.
                                        Intent mIntent = new Intent(context, UpdateService.class);
                                        if (!TextUtils.isEmpty(latest.getAppName())) {
                                            mIntent.putExtra("Key_App_Name", latest.getAppName());
                                        }
                                        if (!TextUtils.isEmpty(latest.getPath())) {
                                            mIntent.putExtra("Key_Down_Url", latest.getPath());
                                        }
                                        mIntent.putExtra("SilentInstall", true);
                                        context.startService(mIntent);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    /**
     * Sets a one-shot wake-up alarm that sends the report broadcast to ReporterLocalData 30
     * seconds from now. Request code 0 and flags 0 return the same PendingIntent for an equal
     * intent, and AlarmManager.set replaces an alarm with an equal PendingIntent. So a repeated
     * sign-in moves the report later instead of adding a second one.
     */
    public void scheduleLogReport() {
        Intent intent = new Intent(this, ReporterLocalData.class);
        intent.setAction("com.telecom.video.notify.reportlog");
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, 0);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.SECOND, 30);
        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);
    }

    /**
     * Restarts the renderer and reruns init, which reloads the page and signs in again.
     */
    @Override
    public void onNetworkConnected() {
        Logger.logMessage("网络可用============");
        restartRender();
        init();

    }

    private void setupWebView() {

        webView.loadUrl("http://h.media.example/tpzs");
        // Every non-empty link loads inside this same WebView instead of leaving the app. Because
        // true is returned even for an empty URL, an empty link is simply dropped.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) view.loadUrl(url); //加载新的url
                return true;    //返回true,代表事件已处理,事件流到此终止.
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            // Needs API 21. Only a failure of the main page swaps in the bundled 404 page; failed
            // sub-resources are only logged.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.log(TAG, "当前没有网络1111====================" + request.getUrl().getPath());
                if (request.isForMainFrame()) {
                    view.stopLoading();
                    view.loadUrl("file:///android_asset/404.html");
                }
            }


            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.log(TAG, "当前没有网络====================" + errorResponse.getStatusCode());
                // Only a 404 on the main frame is replaced; other HTTP error codes leave the
                // served page as it is.
                if (errorResponse.getStatusCode() == 404 && request.isForMainFrame()) {
                    view.stopLoading();
                    view.loadUrl("file:///android_asset/404.html");
                }

            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden from 90 percent progress on, and onPageFinished hides it again
                // at the end.
                if (newProgress >= 90) {
                    progressBar.setVisibility(View.GONE);              // 网页加载完毕，关闭ProgressBar
                } else {
                    progressBar.setVisibility(View.VISIBLE);           // 网页正在加载,打开ProgressBar
                }
            }
        });

    }

    /**
     * The Handler is built on the calling thread, which is the UI thread when called from
     * dispatchKeyEvent. The script therefore runs after the current key dispatch has returned. The
     * call looks like TysxJsSdk.dispatch('remote_control', json), where json is the Gson form of
     * SendJs; for D-pad down its event field is "bottom".
     */
    private void sendJsEvent(final String event) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:TysxJsSdk.dispatch('remote_control'," + event + ")");
            }
        });
    }

    /**
     * Only key-down events are acted on. The method returns true for every key except the volume
     * keys on key-down, so key-ups and unmapped keys are consumed and never reach the WebView or
     * default handling. Back or Escape closes the activity. Any exception is logged and the key
     * still counts as handled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SendJs js = new SendJs();
        try {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        js.setEvent("bottom");
                        sendJsEvent(new Gson().toJson(js));

                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        Log.d(TAG, "up--->");
                        js.setEvent("top");
                        sendJsEvent(new Gson().toJson(js));
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        js.setEvent("left");
                        sendJsEvent(new Gson().toJson(js));
                        Log.d(TAG, "{event:'left'}");
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        Log.d(TAG, "right--->");
                        js.setEvent("right");
                        sendJsEvent(new Gson().toJson(js));
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                            || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                        finish();
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                        // Opens the control screen through uiHandler after the rapid-press gesture
                        // described below.
                        if (checkRapidKeyPresses()) {
                            uiHandler.sendEmptyMessage(100014);
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        // 音量键交给系统处理
                        return false;
                    }
                    break;
            }

        } catch (Exception e) {
            Log.e(TAG, "dispatchKeyEvent:Exception:" + e.toString());
        }

        return true;
    }


    /**
     * 连续按键检测，相邻两次按键间隔小于2秒时计数，计数达到7时返回true
     */
    private boolean checkRapidKeyPresses() {
        // Worked trace: the first press finds the old time stale, so the count is 0. Presses 2 to
        // 8, each within 2000 ms of the one before, raise the count to 7, and the eighth press
        // returns true with the count reset. On that return lastTapTime is not updated, so the
        // next press is timed against the seventh press.
        if (lastTapTime + 2000 > System.currentTimeMillis()) {
            tapCount++;
            if (tapCount == 7) {
                tapCount = 0;
                return true;
            }
        } else {
            tapCount = 0;
        }
        lastTapTime = System.currentTimeMillis();
        return false;
    }

    private boolean checkRapidLongClicks() {
        // Same scheme with a 5000 ms gap and a target of 2. The first long press sets the count to
        // 0, the second makes it 1, and the third within the window returns true and resets the
        // count.
        if (lastLongClickTime + 5000 > System.currentTimeMillis()) {
            longClickCount++;
            if (longClickCount == 2) {
                longClickCount = 0;
                return true;
            }
        } else {
            longClickCount = 0;
        }
        lastLongClickTime = System.currentTimeMillis();
        return false;
    }


    /**
     * Leaves full-screen mode and stops the controller's warning timer. onResume refreshes the
     * heartbeat again.
     */
    @Override
    protected void onPause() {
        Logger.logMessage("onPause===============");
        AppConfig.getInstance().setFullScreen(false);
        if (pushController != null) pushController.cancelWarningTimer();
        super.onPause();
    }

    /**
     * Stops the renderer engine, drops device-update registration and closes the socket.
     * pushController is then set to null, so onResume goes through resetWs whenever it next finds
     * no controller.
     */
    @Override
    protected void onDestroy() {
        Logger.log(TAG, "onResume====================");
        stopRender();
        unregisterDeviceUpdates();
        pushController.closeWebSocket();
        pushController = null;
        super.onDestroy();
    }

    /**
     * The result from ControlActivity, request code 1000, is not read here; the call only
     * delegates to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
