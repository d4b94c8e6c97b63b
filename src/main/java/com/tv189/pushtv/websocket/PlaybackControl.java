/*
 * Declares the playback commands a remote controller can issue: pushing content, seeking, changing
 * volume, play, pause, stop, setting progress, refreshing the heartbeat and pushing several
 * streams.
 */
package com.tv189.pushtv.websocket;

import com.tv189.pushtv.bean.PushBean;

/**
 * WebSocketClient takes the registered instance from AppContext and calls one method per received
 * cmdType; PushController implements it and queues each call onto its own thread.
 */
public interface PlaybackControl {
    /**
     * 推送url
     * @param bean
     */
    void pushContent(PushBean.ContentBean bean);

    /**
     * 后退
     */
    void seekBackward(String relTime);

    /**
     * 前进
     */
    void seekForward(String relTime);

    /**
     * 声音提高
     */
    void volumeUp(String volume);

    /**
     * 播放
     */
    void play();

    /**
     * 声音降低
     */
    void volumeDown(String volume);

    /**
     * 暂停
     */
    void pause();

    /**
     * 结束
     */
    void stop();

    /**
     * 设置进度
     */
    void setProgress(int progress);

    /**
     * 刷新心跳
     */
    void refreshHeartbeat();

    /**
     * 推送多个直播流
     * @param contentBean
     */
    void pushMore(PushBean.ContentBean contentBean);

}
