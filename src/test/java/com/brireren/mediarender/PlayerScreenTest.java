/*
 * Robolectric tests of the video player screen, driven from several entry points. The entry points
 * are a websocket push through PushController, DLNA calls through DMRCenter, and the live screen's
 * play button. Before each test, listeners are installed on RenderApplication to record the
 * per-second progress reports and the finish events. The tests use these records to check seeking,
 * pausing, volume, looping, error messages, the info overlay and the VR surface.
 */
package com.brireren.mediarender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brireren.mediarender.center.DMRCenter;
import com.brireren.mediarender.center.DlnaMediaModel;
import com.brireren.mediarender.center.SendWSListener;
import com.google.gson.Gson;
import com.tv189.pushtv.AppContext;
import com.tv189.pushtv.AppTest;
import com.tv189.pushtv.R;
import com.tv189.pushtv.activity.ControlActivity;
import com.tv189.pushtv.activity.LiveActivity;
import com.tv189.pushtv.bean.PushBean;
import com.tv189.pushtv.stubs.HostLauncher;
import com.tv189.pushtv.websocket.PushController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest extends AppTest {
    /** What the player screen reports every second: position, duration, vid. */
    private final List<String[]> reports = new ArrayList<>();
    /**
     * Counts finish callbacks, so a test can wait for the screen to close exactly once.
     */
    private int finished;
    /**
     * Captured inside the callback because, as the error test shows, the message is empty again
     * once the home screen is back.
     */
    private String errorAtFinish;

    @Before
    public void listen() {
        // The home screen must be running before anything can open the player on top of it.
        HostLauncher.launchMain();
        RenderApplication app = RenderApplication.getInstance();
        app.setSendWSListener(new SendWSListener() {
            @Override
            public void onSendInfo(String position, String duration, String vid) {
                reports.add(new String[]{position, duration, vid});
            }
        });
        app.setOnVideoPlayFinishListener(new OnVideoPlayFinishListener() {
            @Override
            public void onFinish() {
                finished++;
                errorAtFinish = RenderApplication.getInstance().getMediaPlayErrorMsg();
            }
        });
    }

    @Test
    public void aPushOpensThePlayerAndTheCommandsReachIt() throws Exception {
        // The playback control installed on AppContext is cast to the push implementation, to
        // drive it the way a websocket push would.
        PushController push = (PushController) AppContext.getInstance().getPlaybackControl();
        String url = playlist(600);
        // A push content bean built from JSON, with a vid, a device name and a media model. The
        // device name "Tablet" appears on the home screen at the end of the test.
        push.pushContent(new Gson().fromJson("{\"cmdType\":\"push\",\"vid\":\"v7\",\"deviceName\":\"Tablet\",\"dlnaMediaModel\":{\"url\":\""
                + url + "\",\"title\":\"Film\"}}", PushBean.ContentBean.class));
        waitFor("a progress report", () -> !reports.isEmpty());
        VideoPlayerActivity screen = (VideoPlayerActivity) HostLauncher.top();
        assertEquals(url, screen.getIntent().getStringExtra(VideoPlayerActivity.EXTRA_URL));
        assertEquals("Film", RenderApplication.getInstance().playName);
        // The duration is reported in milliseconds, so the 600-second playlist gives 600 × 1000 =
        // "600000".
        assertEquals("600000", last()[1]);
        assertEquals("v7", last()[2]);
        assertTrue(RenderApplication.getInstance().isCanSendStop());

        push.pause();
        // Pumps briefly so the pause reaches the player before the report count is taken.
        HostLauncher.pump(200);
        int count = reports.size();
        // Advances the looper's clock by 3 seconds without real waiting. A playing screen would
        // report about three times in that span, but a paused one adds nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("no reports while paused", count, reports.size());
        push.play();
        // "0:02:00" is two minutes, so the reported position must reach 120 × 1000 = 120000 ms.
        push.seekForward("0:02:00");
        waitFor("the seek", () -> Long.parseLong(last()[0]) >= 120000);
        push.setProgress(30);
        // Progress-bar seeking moves the position back below 40000 ms, which separates it from the
        // earlier 120000 ms seek.
        waitFor("the progress bar's seek", () -> Long.parseLong(last()[0]) < 40000);

        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // A DLNA volume of "100" should drive the music stream to its maximum volume.
        new DMRCenter(screen).onRenderSetVolume("100", "");
        waitFor("DLNA volume", () -> audio.getStreamVolume(AudioManager.STREAM_MUSIC)
                == audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        push.stop();
        waitFor("the screen to close", () -> finished == 1);
        // Lets the home screen come back to the top before its label is read.
        HostLauncher.pump(50);
        assertEquals("连接设备信息:Tablet",
                ((TextView) HostLauncher.top().findViewById(R.id.device_name)).getText().toString());
    }

    @Test
    public void theLiveScreensPlayButtonPlaysTheTypedUrl() throws Exception {
        ControlActivity control = (ControlActivity) open(new Intent(HostLauncher.top(), ControlActivity.class));
        // Moves from the control screen to the live screen by its jump button, as a user would.
        control.findViewById(R.id.jump_live).performClick();
        HostLauncher.pump(50);
        LiveActivity live = (LiveActivity) HostLauncher.top();
        String url = playlist(60);
        ((EditText) live.findViewById(R.id.edit_text)).setText(url);
        live.findViewById(R.id.play).performClick();
        waitFor("a progress report", () -> !reports.isEmpty());
        assertEquals(url, HostLauncher.top().getIntent().getStringExtra(VideoPlayerActivity.EXTRA_URL));
        // Starting from the live screen marks the playback as live on the application.
        assertTrue(RenderApplication.getInstance().isLive());
    }

    @Test
    public void atTheEndItLoopsWhileLoopIsOnElseCloses() throws Exception {
        RenderApplication.getInstance().setLoopPlay(true);
        // A 2-second playlist, so the 5 idled seconds cover at least two ends of the video.
        play(playlist(2), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, finished);
        // The position still being under 2000 ms after 5 seconds shows playback restarted rather
        // than stopping.
        assertTrue(Long.parseLong(last()[0]) < 2000);

        RenderApplication.getInstance().setLoopPlay(false);
        // With looping off, the next end of the video finishes the screen and returns to
        // MainActivity.
        waitFor("the screen to close", () -> finished == 1);
        assertTrue(HostLauncher.top() instanceof com.tv189.pushtv.activity.MainActivity);
    }

    @Test
    public void anErrorClosesTheScreenAndLeavesItsMessageForTheHomeScreen() throws Exception {
        // The path points into the empty temporary folder, so the file does not exist and playback
        // fails.
        String url = tmp.getRoot() + "/missing.m3u8";
        new DMRCenter(HostLauncher.top()).startPlayVideo(model(url, false), "");
        waitFor("the screen to close", () -> finished == 1);
        // The error text is passed as the assert message, so a failure shows what was recorded.
        assertTrue(errorAtFinish, errorAtFinish.contains(url));
        // the home screen has logged it on coming back
        assertEquals("", RenderApplication.getInstance().getMediaPlayErrorMsg());
    }

    @Test
    public void theVideoInfoOverlayAndTheVrPlayer() throws Exception {
        RenderApplication.getInstance().setShowVideoInfo(true);
        // Passing true for vr makes the player use the GL surface and set isVr on the application.
        VideoPlayerActivity screen = play(playlist(60), true);
        assertNotNull(screen.findViewById(R.id.gl_surface_view));
        assertTrue(RenderApplication.getInstance().isVr);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView info = screen.findViewById(R.id.video_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        // After a second, the overlay is visible and shows a full buffer for the local file.
        assertTrue(info.getText().toString(), info.getText().toString().contains("缓冲比率:  100%"));
    }

    private VideoPlayerActivity play(String url, boolean vr) {
        // Every helper-started play uses vid "v1" and returns only once a first progress report
        // proves the screen is playing.
        new DMRCenter(HostLauncher.top()).startPlayVideo(model(url, vr), "v1");
        waitFor("a progress report", () -> !reports.isEmpty());
        return (VideoPlayerActivity) HostLauncher.top();
    }

    private static DlnaMediaModel model(String url, boolean vr) {
        DlnaMediaModel model = new DlnaMediaModel();
        model.setUrl(url);
        model.setVr(vr);
        return model;
    }

    private static android.app.Activity open(Intent intent) {
        HostLauncher.top().startActivity(intent);
        // startActivity is asynchronous, so the test pumps before reading the top screen.
        HostLauncher.pump(50);
        return HostLauncher.top();
    }

    private String[] last() {
        // Callers only use this after waiting for at least one report, since an empty list would
        // throw.
        return reports.get(reports.size() - 1);
    }
}
