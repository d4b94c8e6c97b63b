/*
 * Socket client that reports open and error events to a PushCommandListener and turns incoming
 * JSON into PlaybackControl calls. Each ping is answered with a pong and refreshes the heartbeat
 * timer; messages that contain content and have type cmd are parsed into a PushBean and dispatched
 * by cmdType. setPushListener must be called before connecting, since onOpen and onError call the
 * listener without a null check.
 */
package com.tv189.pushtv.websocket;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tv189.pushtv.AppContext;
import com.tv189.pushtv.bean.PushBean;
import com.tv189.pushtv.listener.PushCommandListener;
import com.tv189.pushtv.util.Logger;

import java.net.URI;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public class WebSocketClient extends org.java_websocket.client.WebSocketClient {

    private PushCommandListener pushListener;
    /**
     * Taken from AppContext on the first message and then reused for the rest of this client's
     * life.
     */
    private PlaybackControl playback;
    private String tag = WebSocketClient.class.getSimpleName();

    public WebSocketClient(URI serverUri, Draft draft) {
        super(serverUri, draft);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // Signals login success when the handshake completes; WebSocketManager sends the snLogin
        // message afterwards.
        Logger.log("message = opened connection");
        pushListener.onLoginSuccess();
    }

    @Override
    public void send(String text){
        super.send(text);
    }

    public void setPushListener(PushCommandListener pushListener) {
        this.pushListener = pushListener;
    }

    @Override
    public void onMessage(String message) {
        // Any failure, such as malformed JSON, a missing content object or a non-numeric cmdRate,
        // is caught below and logged, so one bad message does not end message handling.
        Logger.log("返回结果==============="+message);
        Logger.log("message=" + message);
        try {
            JSONObject jsonObj = new JSONObject(message);

            if (playback == null) {
                playback = AppContext.getInstance().getPlaybackControl();
            }

            if ("ping".equals(jsonObj.optString("type"))) {
                JSONObject jsonObjPong = new JSONObject();
                jsonObjPong.put("type", "pong");
                send(jsonObjPong.toString());
                Logger.log("message=" + jsonObjPong.toString());
                // 设置心跳定时器
                playback.refreshHeartbeat();
            } else if (message.contains("content")) {
                // Only messages whose raw text contains "content" reach Gson; the type check then
                // runs on the parsed JSON, so content-bearing messages of other types are ignored.
                PushBean bean = new Gson().fromJson(message, new TypeToken<PushBean>() {
                }.getType());
                if ("cmd".equals(jsonObj.optString("type"))) {
                    PushBean.ContentBean contentBean = bean.getContent();
                    // A cmdType that matches none of these branches is ignored.
                    if ("push".equals(contentBean.getCmdType())) {
                        Logger.log("推送==============="+contentBean.getCmdPushUrl());
                        playback.pushContent(contentBean);
                    } else if ("last".equals(contentBean.getCmdType())) {
                        playback.seekBackward(contentBean.getPlayTime());
                    } else if ("next".equals(contentBean.getCmdType())) {
                        playback.seekForward(contentBean.getPlayTime());
                    } else if ("stop".equals(contentBean.getCmdType())) {
                        playback.stop();
                    } else if ("play".equals(contentBean.getCmdType())) {
                        playback.play();
                    } else if ("pause".equals(contentBean.getCmdType())) {
                        playback.pause();
                    } else if ("volume_add".equals(contentBean.getCmdType())) {
                        playback.volumeUp(contentBean.getPlayVolume());
                    } else if ("volume_down".equals(contentBean.getCmdType())) {
                        playback.volumeDown(contentBean.getPlayVolume());
                    } else if ("seek_rate".equals(contentBean.getCmdType())) {
                        // cmdRate must be a decimal integer string; e.g. "90" becomes the target
                        // REL_TIME=90 in PushController.
                        playback.setProgress(Integer.valueOf(contentBean.getCmdRate()));
                    } else if ("push_more".equals(contentBean.getCmdType())){
                        playback.pushMore(contentBean);
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("Exception=" + e.getCause() + "," + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onWebsocketMessageFragment(WebSocket conn, Framedata request) {
        super.onWebsocketMessageFragment(conn,request);
    }

    @Override
    public WebSocket getConnection() {
        return super.getConnection();
    }

    @Override
    public void connect() {
        super.connect();
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Only logs; reconnection is left to PushController's periodic isConnected check.
        Logger.log("Connection closed by " + (remote ? "remote peer" : "us"));
    }

    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();
        Logger.log("onClose============5555555555555");
        Logger.log("onError================= ");
        // Every error is reported as a login failure, whether or not the connection had opened.
        pushListener.onLoginFailed();
    }
}
