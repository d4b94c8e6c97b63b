package com.tv189.pushtv.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brireren.mediarender.VideoPlayerActivity;
import com.tv189.pushtv.AppConfig;
import com.tv189.pushtv.AppTest;
import com.tv189.pushtv.R;
import com.tv189.pushtv.stubs.HostLauncher;
import com.tv189.pushtv.stubs.PushServer;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push path end to end, through the push-server stand-in at ws://barrage.example. */
@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest extends AppTest {
    private PushServer server;

    @Before
    public void startServer() {
        server = startPushServer();
    }

    @After
    public void stopServer() throws Exception {
        // Activities close first, while the server is still up.
        HostLauncher.closeAll();
        server.stop(1000);
    }

    private static PushServer startPushServer() {
        // setPingInterval runs before start, while listening is still false, so pings only begin
        // once onStart schedules them at 300 ms instead of the 5000 ms default.
        PushServer push = new PushServer(new InetSocketAddress("127.0.0.2", 80));
        push.setPingInterval(300);
        push.start();
        return push;
    }

    @Test
    public void logsInAnswersPingsAndPlaysAPushWithItsReply() throws Exception {
        TextView status = HostLauncher.launchMain().findViewById(R.id.ws_msg);
        String snId = AppConfig.getInstance().getDeviceUuid();
        // The device UUID is the snId the app sends in snLogin, which the server records per
        // connection.
        waitFor("the snLogin", () -> server.snIds().contains(snId));
        // A pong shows the app answers the server's pings.
        assertNotNull(server.awaitMessage("\"pong\"", 5000));

        String url = playlist(60);
        // snPhoneId phone9 is expected back as snId in the pushSuccess reply.
        server.sendCommand("{\"type\":\"cmd\",\"content\":{\"cmdType\":\"push\",\"snPhoneId\":\"phone9\",\"vid\":\"v1\","
                + "\"dlnaMediaModel\":{\"url\":\"" + url + "\"}}}");
        waitFor("the player screen", () -> HostLauncher.top() instanceof VideoPlayerActivity);
        assertEquals(url, HostLauncher.top().getIntent().getStringExtra(VideoPlayerActivity.EXTRA_URL));
        // awaitMessage claims what it returns, so a later await for the same text needs a new
        // message.
        assertNotNull(server.awaitMessage("\"cmdType\":\"pushSuccess\",\"snId\":\"phone9\"", 5000));
        waitFor("a seekTo report", () -> server.messages().toString().contains("\"cmdType\":\"seekTo\""));

        // the 10 s check sees the connection and hides the status line
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        waitFor("the status line to hide", () -> status.getVisibility() == View.GONE);
    }

    @Test
    public void warnsWhenPingsStopAndReconnectsAfterTheServerRestarts() throws Exception {
        TextView status = HostLauncher.launchMain().findViewById(R.id.ws_msg);
        String snId = AppConfig.getInstance().getDeviceUuid();
        assertNotNull(server.awaitMessage("\"pong\"", 10000));

        server.stopPings();
        HostLauncher.pump(500);
        // 500 ms of real time lets pending pings drain, then 31 s on the looper clock lets the
        // heartbeat check see no recent ping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor("the heartbeat warning", () -> "当前连接不可以，请设置网络，或者重启".equals(status.getText().toString()));

        server.stop(1000);
        // A new server has no recorded snIds, so seeing the snId again proves the app logged in on
        // a fresh connection after 10 s of looper time.
        server = startPushServer();
        HostLauncher.pump(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("the new login", () -> server.snIds().contains(snId));
    }
}
