/*
 * Receives remote playback commands from the WebSocket layer, turns each into a Handler message,
 * and runs them on a dedicated background thread against the media renderer or by starting video
 * activities. Construction registers the controller as the app-wide PlaybackControl, starts that
 * thread, builds the device id used for login, opens the socket when the network is up, and starts
 * a periodic connection check. A 30-second heartbeat timer shows a warning when server pings stop.
 * Replies such as push success, stop and seek position go back to the server as JSON over the same
 * socket, and closeWebSocket tears all of this down.
 */
package com.tv189.pushtv.websocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.brireren.mediarender.center.DMRCenter;
import com.brireren.mediarender.center.SendWSListener;
import com.brireren.mediarender.util.ActivityCollector;
import com.google.gson.Gson;
import com.tv189.pushtv.AppConfig;
import com.tv189.pushtv.AppContext;
import com.tv189.pushtv.MyApp;
import com.tv189.pushtv.R;
import com.tv189.pushtv.activity.MainActivity;
import com.tv189.pushtv.bean.PushBean;
import com.tv189.pushtv.listener.PushCommandListener;
import com.tv189.pushtv.listener.StatusListener;
import com.tv189.pushtv.util.AndroidIdUtils;
import com.tv189.pushtv.util.DeviceUtils;
import com.tv189.pushtv.util.Logger;
import com.tv189.pushtv.video.MoreScreenVideoActivity;
import com.tv189.pushtv.video.SingleStreamPlayActivity;

import java.util.ArrayList;

/**
 * Implements both interfaces so that WebSocketClient can report login outcomes to, and dispatch
 * commands through, one object.
 */
public class PushController implements PushCommandListener, PlaybackControl {

    private Context context;
    /**
     * Owns the looper that handler runs on; closeWebSocket quits it, after which no queued command
     * runs.
     */
    private HandlerThread handlerThread;
    private StatusListener statusListener;
    private DMRCenter dmrCenter;
    /**
     * Shared instance returned by getInstance; closeWebSocket clears it so the next call builds a
     * fresh controller.
     */
    private static PushController instance;
    private static final String TAG = PushController.class.getSimpleName();
    /**
     * Device code, Android id and MAC address without colons, concatenated; stays unset if any of
     * these lookups throws.
     */
    private String snId;
    /**
     * Every command and timer message goes through this handler, so they run one at a time, in the
     * order posted, on handlerThread.
     */
    private Handler handler;

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Each construction starts a new handler thread and a connection attempt through initialize.
     */
    public PushController(Context context) {
        this.context = context;
        dmrCenter = new DMRCenter(context);
        initialize();
    }

    /**
     * Synchronized so that concurrent first calls build only one controller; the context from the
     * first call is kept, and later context arguments are not used until closeWebSocket clears
     * instance.
     */
    public static synchronized PushController getInstance(Context context) {
        if (instance == null) {
            instance = new PushController(context);
        }
        return instance;
    }

    /**
     * Registers only when the slot is empty, so an existing PlaybackControl is never replaced
     * here.
     */
    public void registerPlaybackControl() {
        if (AppContext.getInstance().getPlaybackControl() == null) {
            AppContext.getInstance().setPlaybackControl(this);
        }
    }

    /**
     * The handler must exist before the connection opens, because socket callbacks post to it, and
     * the device uuid must be stored before doConnect reads it for the snLogin message.
     */
    private void initialize() {
        registerPlaybackControl();
        handlerThread = new HandlerThread("handlerThread");
        handlerThread.start();
        // Runs on handlerThread, not the main thread; the numeric message codes are the ones
        // posted by the methods below.
        handler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Single push: closes any open video activity, clears the can-send-stop flag,
                    // records the device name and live flag, reports pushSuccess, then starts
                    // playback with the item's media model and vid.
                    case 100000:
                        if (ActivityCollector.isActivityExist(MoreScreenVideoActivity.class)||
                                ActivityCollector.isActivityExist(SingleStreamPlayActivity.class)) {
                            ActivityCollector.removeAllActivity();
                        }
                        Logger.log(false,((PushBean.ContentBean) msg.obj).getDlnaMediaModel().getUrl());
                        MyApp.getInstance().setCanSendStop(false);
                        AppConfig.getInstance().setDeviceName(((PushBean.ContentBean) msg.obj).getDeviceName());
                        MyApp.getInstance().setLive(((PushBean.ContentBean) msg.obj).isLive());
                        // Sent before startPlayVideo, so the server hears of success before
                        // playback begins.
                        sendPushSuccess((PushBean.ContentBean) msg.obj);
                        if (MyApp.getInstance().isLive() && "059998".equals("01180720")) {
                            Toast.makeText(context, R.string.non_support_live, Toast.LENGTH_SHORT).show();
                            sendStopCommand();
                            return;
                        }
                        dmrCenter.startPlayVideo(((PushBean.ContentBean) msg.obj).getDlnaMediaModel(),((PushBean.ContentBean) msg.obj).getVid());
                        break;
                    // Stop, pause and play go straight to the renderer with empty arguments.
                    case 100001:
                        dmrCenter.onRenderStop("","");
                        break;
                    case 100002:
                        dmrCenter.onRenderPause("","");
                        break;
                    case 100003:
                        dmrCenter.onRenderPlay("","");
                        break;
                    case 100004:
                        Logger.log(false,"音量加==============ws");
                        // Volume up passes "0" and volume down passes "1" as the first renderer
                        // argument, with "ws" as the second.
                        dmrCenter.onRenderSetVolume("0","ws");
                        break;
                    case 100005:
                        Logger.log(false,"音量减==============ws");
                        dmrCenter.onRenderSetVolume("1","ws");
                        break;
                    case 100006:
                        Logger.log(false,"seek后退======REL_TIME=" + msg.obj);
                        // All three seek cases build the same target, e.g. an obj of "300" becomes
                        // "REL_TIME=300"; for progress the obj is the boxed int from setProgress.
                        dmrCenter.onRenderSeek("REL_TIME=" +
                        		msg.obj,"");
                        break;
                    case 100007:
                        Logger.log(false,"seek前进======REL_TIME=" + msg.obj);
                        dmrCenter.onRenderSeek("REL_TIME=" + msg.obj,"");
                        break;
                    case 100008:
                        Logger.log(false,"seek进度======REL_TIME=" + msg.obj);
                        dmrCenter.onRenderSeek("REL_TIME=" + msg.obj,"");
                        break;
                    case 100013:
                        // Multi-stream push: records the live flag, closes any open video
                        // activity, then opens the many-screen or single-stream activity according
                        // to isMoreScreen.
                        PushBean.ContentBean contentBean = (PushBean.ContentBean) msg.obj;
                        MyApp.getInstance().setLive(contentBean.isLive());
                        if (contentBean.isLive() && "059998".equals("01180720")) {
                            Toast.makeText(context, R.string.non_support_live, Toast.LENGTH_SHORT).show();
                            sendStopCommand();
                            return;
                        }
                        if (ActivityCollector.isActivityExist(MoreScreenVideoActivity.class)||
                                ActivityCollector.isActivityExist(SingleStreamPlayActivity.class)) {
                            ActivityCollector.removeAllActivity();
                        }
                        Intent intent ;
                        if (contentBean.isMoreScreen()) {
                            intent = new Intent(context, MoreScreenVideoActivity.class);
                        } else {
                            intent = new Intent(context, SingleStreamPlayActivity.class);
                        }
                        Bundle bundle = new Bundle();
                        // The cast requires the stream list to be an ArrayList of Parcelable
                        // items; another list type throws ClassCastException on this thread.
                        bundle.putParcelableArrayList("MORE_SCREEN", (ArrayList) contentBean.getMoreScreenBeans());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        break;
                    case 100010:
                        // Heartbeat timeout: arrives only when refreshHeartbeat has not run for 30
                        // seconds, and shows the connection warning through statusListener.
                        String str = "当前连接不可以，请设置网络，或者重启";
                        Logger.log("显示提示信息==============");
                        if (statusListener == null) {
                            ((MainActivity) context).resetWs();
                        }
                        statusListener.onStatusChanged(true, str);
                        if (DeviceUtils.isNetworkConnected(context)) {
                            Logger.log(true, "ws pingpong断开");
                        }

                        break;
                    case 100009:
                        // Periodic check: reports the connection state to statusListener and, when
                        // disconnected with the network available, starts a new connection attempt
                        // before rescheduling itself.
                        Logger.log(TAG, "循环检查ws状态=======" + WebSocketManager.getInstance().isConnected() + "版本号==" + AndroidIdUtils.getVersionName(context));
                        if (!WebSocketManager.getInstance().isConnected()) {
                            if (AppConfig.getInstance().getNetworkAvailable()) {
                                if (statusListener != null) {
                                    statusListener.onStatusChanged(true, "连接不可用，请等待或者退出重新打开");
                                }
                                WebSocketManager.getInstance().connect(PushController.this);
                                Logger.log(true, "ws 网络可用重连WS");
                            } else {
                                if (statusListener != null) {
                                    statusListener.onStatusChanged(true, "当前网络不可用");
                                }
                            }
                        } else {
                            if (statusListener != null) {
                                statusListener.onStatusChanged(false, "");
                            }

                        }
                        // Removing first keeps at most one check pending, so the loop runs every
                        // 10 seconds even if another check was already queued.
                        removeMessages(100009);
                        sendEmptyMessageDelayed(100009, 10 * 1000);
                        break;
                }
            }
        };
        try {
            // A lookup that throws skips the rest of this block, so neither the id nor its log
            // line is produced.
            snId = DeviceUtils.getDeviceCode()
                    + AndroidIdUtils.getAndroidId(context)
                    + DeviceUtils.getMacAddress(context).replace(":", "");

            Logger.log("ws登陆用的snID ====================="+DeviceUtils.getDeviceCode()
                    + AndroidIdUtils.getAndroidId(context)
                    + "MAC=="
                    + DeviceUtils.getMacAddress(context).replace(":", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored before connecting because doConnect sends it as snId in the login message.
        AppConfig.getInstance().setDeviceUuid(snId);
        // Without network no connection starts here and SeekSendListener is not installed; the
        // first periodic check, 5 seconds later, starts a connection once the network is reported
        // available.
        if (DeviceUtils.isNetworkConnected(context)) {
            WebSocketManager.getInstance().connect(this);
            MyApp.getInstance().setSendWSListener(new SeekSendListener());
        }
        handler.sendEmptyMessageDelayed(100009, 5 * 1000);

    }

    @Override
    public void pushContent(PushBean.ContentBean bean) {
        Logger.log(TAG, "pushUrl==================");
        // Stored first so that the pushSuccess reply, built later on the handler thread, is
        // addressed to the phone that pushed.
        AppConfig.getInstance().setSnPhoneId(bean.getSnPhoneId());
        Message msg = handler.obtainMessage();
        msg.what = 100000;
        msg.obj = bean;
        handler.sendMessage(msg);
    }

    @Override
    public void seekBackward(String relTime) {
        // Like the other command methods, this only posts a message carrying its argument, so the
        // socket callback returns at once and the work runs later on handlerThread.
        Message msg = handler.obtainMessage();
        msg.what = 100006;
        msg.obj = relTime;
        handler.sendMessage(msg);
    }

    @Override
    public void seekForward(String relTime) {
        Message msg = handler.obtainMessage();
        msg.what = 100007;
        msg.obj = relTime;
        handler.sendMessage(msg);
    }

    @Override
    public void volumeUp(String volume) {
        Logger.log(TAG, "pushVolumeAdd==================");
        Message msg = handler.obtainMessage();
        msg.what = 100004;
        msg.obj = volume;
        handler.sendMessage(msg);
    }

    @Override
    public void volumeDown(String volume) {
        Message msg = handler.obtainMessage();
        msg.what = 100005;
        msg.obj = volume;
        handler.sendMessage(msg);
    }

    @Override
    public void play() {
        Message msg = handler.obtainMessage();
        msg.what = 100003;
        handler.sendMessage(msg);
    }

    @Override
    public void pause() {
        Message msg = handler.obtainMessage();
        msg.what = 100002;
        handler.sendMessage(msg);
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    @Override
    public void setProgress(int progress) {
        Logger.log("进度条==============" + progress);
        Message msg = handler.obtainMessage();
        msg.what = 100008;
        msg.obj = progress;
        handler.sendMessage(msg);
    }

    @Override
    public void stop() {
        Message msg = handler.obtainMessage();
        msg.what = 100001;
        handler.sendMessage(msg);
    }

    /**
     * 取消心跳超时提示定时器
     */
    public void cancelWarningTimer() {
        // Stops a pending heartbeat warning without arming a new one; a later refreshHeartbeat
        // restarts the countdown.
        handler.removeMessages(100010);
    }

    /**
     * 刷新心跳
     */
    @Override
    public void refreshHeartbeat() {
        // Remove then re-post restarts the countdown: a ping every 20 seconds keeps pushing the
        // warning further out, while 30 seconds without a ping lets it fire.
        handler.removeMessages(100010);
        handler.sendEmptyMessageDelayed(100010, 30 * 1000);
    }

    /**
     * 推送多个直播流
     *
     * @param contentBean
     */
    @Override
    public void pushMore(PushBean.ContentBean contentBean) {
        Message msg = handler.obtainMessage();
        msg.what = 100013;
        msg.obj = contentBean;
        handler.sendMessage(msg);
    }

    /**
     * 刷新心跳(已连接)
     */
    public void refreshHeartbeatIfConnected() {
        // Arms the heartbeat timer only while isConnected reports an open or connecting socket.
        if (WebSocketManager.getInstance().isConnected()) {
            refreshHeartbeat();
        }
    }

    @Override
    public void onLoginFailed() {

    }

    public void closeWebSocket() {
        Log.d(TAG, "closeWS()===============");
        // Drops queued commands and timers first so that nothing runs after the socket closes;
        // once the looper quits, later posts to handler are not delivered.
        handler.removeCallbacksAndMessages(null);
        WebSocketManager.getInstance().disconnect();
        handlerThread.quit();
        // The next controller takes the push commands over
        if (AppContext.getInstance().getPlaybackControl() == this) {
            AppContext.getInstance().setPlaybackControl(null);
        }
        // After this, getInstance builds a new controller with a new thread and connection.
        instance = null;
    }

    @Override
    public void onLoginSuccess() {
        Log.d(TAG, "登陆成功===============");
        handler.sendEmptyMessage(100012);
    }

    public void sendCommand(PushBean bean) {
        // Sends only while connected; otherwise the reply is dropped, not queued.
        if (WebSocketManager.getInstance().isConnected()) {
            WebSocketManager.getInstance().sendMessage(new Gson().toJson(bean));
        }
    }

    public void sendStopCommand() {
        // Tells the phone identified by the stored snPhoneId that playback stopped.
        PushBean bean = new PushBean();
        bean.setType("cmd");
        PushBean.ContentBean contentBean = new PushBean.ContentBean();
        contentBean.setSnId(AppConfig.getInstance().getSnPhoneId());
        contentBean.setCmdType("stop");
        bean.setContent(contentBean);
        sendCommand(bean);

    }

    /**
     * 发送推送成功给服务器
     *
     * @param contentBean
     */
    private void sendPushSuccess(PushBean.ContentBean contentBean) {
        PushBean bean = new PushBean();
        bean.setType("cmd");
        PushBean.ContentBean push = new PushBean.ContentBean();
        push.setSnId(AppConfig.getInstance().getSnPhoneId());
        push.setCmdType("pushSuccess");
        // The live flag comes from MyApp, which the push handler sets just before calling this;
        // the lookback flag comes from the pushed item.
        push.setLive(MyApp.getInstance().isLive());
        push.setLookBack(contentBean.isLookBack());
        bean.setContent(push);
        sendCommand(bean);
        Log.d(TAG,"发送的值=========="+new Gson().toJson(bean));
    }

    /**
     * MyApp holds this listener; each onSendInfo call becomes a seekTo reply to the phone, sent
     * only while connected.
     */
    class SeekSendListener implements SendWSListener {

        @Override
        public void onSendInfo(String position, String duration, String vid) {
            if (WebSocketManager.getInstance().isConnected()) {
                try {
                    PushBean bean = new PushBean();
                    bean.setType("cmd");
                    PushBean.ContentBean contentBean = new PushBean.ContentBean();
                    contentBean.setSnId(AppConfig.getInstance().getSnPhoneId());
                    // Integer division by 1000, e.g. a position of "125400" is sent as "125"; a
                    // non-numeric position or duration throws, is caught below, and nothing is
                    // sent.
                    contentBean.setTvPlayTime("" + Integer.parseInt(position) / 1000);
                    contentBean.setCmdType("seekTo");
                    contentBean.setVid(vid);
                    contentBean.setLength(Integer.parseInt(duration));
                    bean.setContent(contentBean);
                    sendCommand(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
