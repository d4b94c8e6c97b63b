/*
 * Feeds push-server JSON straight into WebSocketClient.onMessage, with no socket opened, and
 * records which PlaybackControl method each command reaches. A dynamic proxy installed on
 * AppContext is the recorder. Each message then has to produce exactly the expected call list.
 */
package com.tv189.pushtv.websocket;

import static org.junit.Assert.assertEquals;

import com.tv189.pushtv.AppContext;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.drafts.Draft_6455;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push server's JSON reaching the right PlaybackControl call in WebSocketClient. */
@RunWith(RobolectricTestRunner.class)
public class PushCommandsTest {

    @Test
    public void eachCommandTypeReachesItsPlaybackCall() throws Exception {
        final List<String> calls = new ArrayList<>();
        AppContext.getInstance().setPlaybackControl((PlaybackControl) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlaybackControl.class}, (proxy, method, args) -> {
                    // Records the method name plus only its first argument, so volumeUp with "3"
                    // becomes "volumeUp(3)" and a no-argument call such as play becomes just
                    // "play".
                    calls.add(method.getName() + (args == null ? "" : "(" + args[0] + ")"));
                    return null;
                }));
        WebSocketClient client = new WebSocketClient(new URI("ws://barrage.example"), new Draft_6455());
        // The first string is spliced into cmdType's quoted value, so its inner quotes add a
        // field: "last\",\"playTime\":\"30" yields {"cmdType":"last","playTime":"30"}.
        String[][] cases = {
                {"last\",\"playTime\":\"30", "seekBackward(30)"},
                {"next\",\"playTime\":\"1:00:00", "seekForward(1:00:00)"},
                {"play", "play"},
                {"pause", "pause"},
                {"stop", "stop"},
                {"volume_add\",\"playVolume\":\"3", "volumeUp(3)"},
                {"volume_down\",\"playVolume\":\"2", "volumeDown(2)"},
                {"seek_rate\",\"cmdRate\":\"42", "setProgress(42)"},
        };
        for (String[] c : cases) {
            // Clearing before each case makes the assertion demand exactly one call per message.
            calls.clear();
            client.onMessage("{\"type\":\"cmd\",\"content\":{\"cmdType\":\"" + c[0] + "\"}}");
            assertEquals(c[0], List.of(c[1]), calls);
        }

        calls.clear();
        client.onMessage("{\"type\":\"cmd\",\"content\":{\"cmdType\":\"push\",\"vid\":\"v3\",\"dlnaMediaModel\":{\"url\":\"u\"}}}");
        client.onMessage("{\"type\":\"cmd\",\"content\":{\"cmdType\":\"push_more\",\"moreScreenBeans\":[{\"cmdUrl\":\"a\"}]}}");
        // A stop sent with a type other than "cmd" must trigger no call.
        client.onMessage("{\"type\":\"other\",\"content\":{\"cmdType\":\"stop\"}}");
        // a command is not taken for the heartbeat for the word in its address
        client.onMessage("{\"type\":\"cmd\",\"content\":{\"cmdType\":\"push\",\"dlnaMediaModel\":{\"url\":\"http://v.example/shopping.m3u8\"}}}");
        // Four messages give three calls: push, push_more, then the second push; the "other"
        // message adds none.
        assertEquals(3, calls.size());
        assertEquals(true, calls.get(0).startsWith("pushContent("));
        assertEquals(true, calls.get(1).startsWith("pushMore("));
        assertEquals(true, calls.get(2).startsWith("pushContent("));
    }
}
