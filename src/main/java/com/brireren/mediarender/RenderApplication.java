package com.brireren.mediarender;

import android.app.Application;
import android.util.Log;

import com.brireren.mediarender.center.SendWSListener;

/**
 * Application base of the media-render library: keeps the renderer's DeviceInfo and the flags the
 * app sets and the player screen reads.
 */
public class RenderApplication extends Application {

    private static final String TAG = RenderApplication.class.getSimpleName();

    private static RenderApplication instance;

    private DeviceInfo devInfo = new DeviceInfo();

    // Set by the player screen when a video starts; the crash log reads them.
    public boolean isVr;
    public String playName;

    private boolean live;
    private boolean showVideoInfo;
    private boolean loopPlay;
    private boolean uploadMsg;
    private boolean canSendStop;
    private String mediaPlayErrorMsg;
    private OnVideoPlayFinishListener onVideoPlayFinishListener;
    private SendWSListener sendWSListener;

    public static RenderApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public DeviceInfo getDevInfo() {
        return devInfo;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isShowVideoInfo() {
        return showVideoInfo;
    }

    public void setShowVideoInfo(boolean showVideoInfo) {
        this.showVideoInfo = showVideoInfo;
    }

    public boolean isLoopPlay() {
        return loopPlay;
    }

    public void setLoopPlay(boolean loopPlay) {
        this.loopPlay = loopPlay;
    }

    public boolean isUploadMsg() {
        return uploadMsg;
    }

    public void setUploadMsg(boolean uploadMsg) {
        this.uploadMsg = uploadMsg;
    }

    public String getMediaPlayErrorMsg() {
        return mediaPlayErrorMsg;
    }

    public void setMediaPlayErrorMsg(String mediaPlayErrorMsg) {
        this.mediaPlayErrorMsg = mediaPlayErrorMsg;
    }

    public boolean isCanSendStop() {
        return canSendStop;
    }

    public void setCanSendStop(boolean canSendStop) {
        this.canSendStop = canSendStop;
    }

    public OnVideoPlayFinishListener getOnVideoPlayFinishListener() {
        return onVideoPlayFinishListener;
    }

    public void setOnVideoPlayFinishListener(OnVideoPlayFinishListener onVideoPlayFinishListener) {
        this.onVideoPlayFinishListener = onVideoPlayFinishListener;
    }

    public SendWSListener getSendWSListener() {
        return sendWSListener;
    }

    public void setSendWSListener(SendWSListener sendWSListener) {
        this.sendWSListener = sendWSListener;
    }

    /**
     * The library's report hook: the player screen calls it when a video starts or fails.
     * Subclasses may forward the message; the base only logs it.
     */
    public void uploadMsgInfo(boolean isSuccess, String msg) {
        if (isSuccess) {
            Log.i(TAG, msg);
        } else {
            Log.e(TAG, msg);
        }
    }
}
