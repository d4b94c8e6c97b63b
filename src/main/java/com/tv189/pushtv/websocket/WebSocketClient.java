package com.tv189.pushtv.websocket;

import com.a.a.e;
import com.tv189.pushtv.AppContext;
import com.tv189.pushtv.bean.PushBean;
import com.tv189.pushtv.listener.PushCommandListener;
import com.tv189.pushtv.util.Logger;

import java.net.URI;

import org.a.e.h;
import org.json.JSONObject;

public class WebSocketClient extends org.a.a.c {

    private PushCommandListener pushListener;
    private PlaybackControl playback;
    private String tag = WebSocketClient.class.getSimpleName();

    public WebSocketClient(URI serverUri, org.a.b.a draft) {
        super(serverUri, draft);
    }

    @Override
    public void a(h handshakedata) {
        Logger.log("message = opened connection");
        pushListener.onLoginSuccess();
    }

    @Override
    public void a(String text){
        super.a(text);
    }

    public void setPushListener(PushCommandListener pushListener) {
        this.pushListener = pushListener;
    }

    @Override
    public void b(String message) {
        Logger.log("返回结果==============="+message);
        Logger.log("message=" + message);
        try {
            JSONObject jsonObj = new JSONObject(message.toString());

            if (playback == null) {
                playback = AppContext.getInstance().getHandler();
            }

            if (message.contains("ping")) {
                if ("ping".equals(jsonObj.getString("type"))) {
                    JSONObject jsonObjPong = new JSONObject();
                    jsonObjPong.put("type", "pong");
                    a(jsonObjPong.toString());
                    Logger.log("message=" + jsonObjPong.toString());
                    // 设置心跳定时器
                    playback.refreshHeartbeat();
                }
            } else if (message.contains("content")) {
                JSONObject jsonObjPush = new JSONObject(message.toString());
                PushBean bean = new e().a(message, new com.a.a.c.a<PushBean>() {
                }.b());
                if ("cmd".equals(jsonObjPush.optString("type"))) {
                    PushBean.ContentBean contentBean = bean.getContent();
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
    public void a(org.a.c_2 conn, org.a.d.d request) {
        super.a(conn,request);
    }

    @Override
    public org.a.c_2 a() {
        return super.a();
    }

    @Override
    public void b() {
        super.b();
    }

    @Override
    public void a(int code, String reason, boolean remote) {
        Logger.log("Connection closed by " + (remote ? "remote peer" : "us"));
    }

    @Override
    public void a(Exception ex) {
        ex.printStackTrace();
        Logger.log("onClose============5555555555555");
        Logger.log("onError================= ");
        pushListener.onLoginFailed();
    }
}
