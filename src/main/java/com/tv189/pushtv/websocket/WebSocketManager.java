/*
 * Keeps the single WebSocket client for the app. connect runs a blocking connect-and-login on a
 * thread pool, isConnected inspects the current client's connection state, and sendMessage and
 * disconnect act on whichever client is current. A failed attempt leaves client null, which
 * isConnected reports as disconnected.
 */
package com.tv189.pushtv.websocket;

import android.text.TextUtils;
import android.util.Log;

import com.tv189.pushtv.AppConfig;
import com.tv189.pushtv.listener.PushCommandListener;
import com.tv189.pushtv.util.Logger;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketManager {

    private WebSocketClient client;
    private static WebSocketManager instance;
    private String url;
    /**
     * connect tasks run here so that connectBlocking never blocks the caller's thread.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);

    public static synchronized WebSocketManager getInstance() {
        if (instance == null) {
            instance = new WebSocketManager();
        }
        return instance;
    }

    public void disconnect() {
        if (client != null) {
            client.close();
            client = null;
        }
    }

    public void connect(final PushCommandListener listener) {
        Logger.log("设置ws===============");
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Log.d("tag","加载======================");
                doConnect(listener);
            }
        });
    }

    /**
     * 是否处于连接状态
     */
    public boolean isConnected() {
        // A connecting socket counts as connected, so a check made during the handshake does not
        // start another attempt.
        return client != null && client.getConnection() != null
                && !client.getConnection().isClosed()
                && !client.getConnection().isClosing()
                && (client.getConnection().isOpen() || client.getConnection().isConnecting());
    }

    /**
     * Assigns client before connecting so that isConnected can see the attempt in progress; the
     * login message goes out only after connectBlocking returns, and any exception from URI
     * parsing, connecting or sending sets client back to null.
     */
    public void doConnect(PushCommandListener listener) {
        try {
            if (TextUtils.isEmpty(url)) {
                url = "ws://barrage.example";
            }
            client = new WebSocketClient(
                    new URI(url), new org.java_websocket.drafts.Draft_6455());

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("type", "snLogin");
                jsonObj.put("snId", AppConfig.getInstance().getDeviceUuid());
                Logger.log("ws==============="+jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            client.setPushListener(listener);
            client.connectBlocking();
            client.send(jsonObj.toString());
            Logger.log("mWebSocket.getConnection(========="+client.getConnection().isConnecting());
            Logger.log("WebSecket正常"+jsonObj.toString()+"执行");
        } catch (Exception e) {
            Log.e("webSecket", "WebSecket连接异常", e);
            client = null;
        }
    }

    public void sendMessage(String message) {
        // Silently does nothing when there is no client.
        if (client != null) {
            client.send(message);
        }
    }
}
