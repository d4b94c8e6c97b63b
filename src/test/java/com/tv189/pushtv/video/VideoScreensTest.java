/*
 * Tests the multi-screen and VR grid activities that pushMore opens, plus ChannelPlayer and
 * VideoSurfaceView on their own. Screens are reached by handing JSON-built beans to the
 * PushController from AppContext, then waiting until HostLauncher.top shows the expected activity.
 * Private state such as players, surfaces, handlers and the VR library is read by reflection with
 * field. Time-based behaviour, including retries and row slides, is driven by moving the main
 * looper clock forward.
 */
package com.tv189.pushtv.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.tv189.pushtv.AppContext;
import com.tv189.pushtv.AppTest;
import com.tv189.pushtv.R;
import com.tv189.pushtv.activity.MainActivity;
import com.tv189.pushtv.bean.PushBean;
import com.tv189.pushtv.stubs.HostLauncher;
import com.tv189.pushtv.websocket.PushController;
import com.tv189.sdk.player.ity.IMediaPlayer;
import com.tv189.sdk.player.ity.ItyVrPlayer;
import com.tv189.sdk.player.ity.vr.vrlib.MDVRLibrary;
import com.tv189.sdk.player.ity.vr.vrlib.strategy.display.GridHelper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** The multi-screen and VR grid screens a push_more opens, and the stream player under the tiles. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest extends AppTest {

    /**
     * Builds one bean per URL, with the index as its name and select true only for the first. For
     * example, two URLs give
     * [{"cmdUrl":"a","name":"0","select":true},{"cmdUrl":"b","name":"1","select":false}].
     * moreScreen true asks for the multi-screen layout, false for the single-stream VR grid.
     */
    private void pushMore(boolean moreScreen, String... urls) {
        HostLauncher.launchMain();
        StringBuilder beans = new StringBuilder();
        for (int i = 0; i < urls.length; i++) {
            beans.append(i == 0 ? "" : ",").append("{\"cmdUrl\":\"").append(urls[i])
                    .append("\",\"name\":\"").append(i).append("\",\"select\":").append(i == 0).append("}");
        }
        ((PushController) AppContext.getInstance().getPlaybackControl()).pushMore(new Gson().fromJson(
                "{\"moreScreen\":" + moreScreen + ",\"moreScreenBeans\":[" + beans + "]}", PushBean.ContentBean.class));
    }

    @Test
    public void theSelectedTileGoesBigWithSoundAndFocusMovesBoth() throws Exception {
        pushMore(true, playlist(600), playlist(600));
        waitFor("the multi-screen", () -> HostLauncher.top() instanceof MoreScreenVideoActivity);
        MoreScreenVideoActivity screen = (MoreScreenVideoActivity) HostLauncher.top();
        // The loading view turning GONE is taken as the sign that the selected stream has drawn
        // its first frame.
        waitFor("the selected stream's first frame",
                () -> screen.findViewById(R.id.play_loading) != null
                        && screen.findViewById(R.id.play_loading).getVisibility() == View.GONE);
        LinearLayout tiles = screen.findViewById(R.id.container_small);
        VideoPlayerFrameLayout big = screen.findViewById(R.id.bigplayer);
        List<ChannelPlayer> players = field(screen, "players");
        assertEquals(2, tiles.getChildCount());
        assertTrue(((VideoFrameLayout) tiles.getChildAt(0)).selected);
        assertTrue(players.get(0).isSoundEnabled());
        // The selected stream draws on the big player's surface, not on its own tile's surface.
        assertSame(big.getSurfaceView(), field(players.get(0), "surfaceView"));

        tiles.getChildAt(1).requestFocus();
        assertFalse(((VideoFrameLayout) tiles.getChildAt(0)).selected);
        assertTrue(((VideoFrameLayout) tiles.getChildAt(1)).selected);
        // Focus alone moves the selection, the sound and the big surface to the newly focused
        // tile.
        assertFalse(players.get(0).isSoundEnabled());
        assertTrue(players.get(1).isSoundEnabled());
        assertSame(big.getSurfaceView(), field(players.get(1), "surfaceView"));
        // The stream that lost selection goes back to drawing on its own tile.
        assertSame(((VideoPlayerFrameLayout) tiles.getChildAt(0)).getSurfaceView(), field(players.get(0), "surfaceView"));

        // back from the background the surfaces come again: the selected stream goes big with its sound
        SurfaceView[] surfaces = {big.getSurfaceView(), ((VideoPlayerFrameLayout) tiles.getChildAt(1)).getSurfaceView()};
        for (SurfaceView surface : surfaces) {
            // Iterating over a copy keeps the loop safe if a callback adds or removes callbacks.
            // All surfaces are destroyed before any is created, as when the screen returns from
            // the background.
            for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(field(surface.getHolder(), "callbacks"))) {
                callback.surfaceDestroyed(surface.getHolder());
            }
        }
        for (SurfaceView surface : surfaces) {
            for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(field(surface.getHolder(), "callbacks"))) {
                callback.surfaceCreated(surface.getHolder());
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(big.getSurfaceView(), field(players.get(1), "surfaceView"));
        // A left volume of 1 on the selected stream's media player shows that its sound was turned
        // back on.
        assertEquals(1f, (float) field(players.get(1).mediaPlayer, "mLeftVolume"), 0f);
    }

    @Test
    public void theVrGridPlaysOneSourceFocusPicksTheMainCellAndTheDpadSlidesTheRow() throws Exception {
        pushMore(false, playlist(600));
        waitFor("the VR grid", () -> HostLauncher.top() instanceof SingleStreamPlayActivity);
        SingleStreamPlayActivity screen = (SingleStreamPlayActivity) HostLauncher.top();
        // The ItyVrPlayer is taken from the screen's renderer field, and the MDVRLibrary from
        // inside that player.
        ItyVrPlayer player = field(field(screen, "renderer"), "player");
        waitFor("the grid to play", player::isPlaying);
        MDVRLibrary vr = field(player, "mVRLibrary");
        assertEquals(ItyVrPlayer.DISPLAY_MODE_GRID, vr.getDisplayMode());
        assertEquals(ItyVrPlayer.PROJECTION_MODE_PLANE_FULL, vr.getProjectionMode());
        // Four view points are available in grid mode from the single source.
        assertEquals(4, vr.getMultiViewPointAvailable());
        // Cell 0 shows display 0 at the origin at full width. Cell 3 shows display 2 at (0.5,
        // 0.75), a quarter wide.
        assertCell(vr.getGridCell(0), 0, 0f, 0f, 1f);
        assertCell(vr.getGridCell(3), 2, 0.5f, 0.75f, 0.25f);

        screen.findViewById(R.id.single_item_3).requestFocus();
        // Focusing the third item makes display 2 the main cell.
        assertEquals(2, vr.getGridCell(0).displayIndex);

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A down press slides the row by one quarter: the cell's y goes from 0.75 to 1.0, and an
        // up press brings it back.
        assertCell(vr.getGridCell(1), 0, 0f, 1f, 0.25f);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertCell(vr.getGridCell(1), 0, 0f, 0.75f, 0.25f);

        // up while the row is still going down brings it back and ends the slide (the slide
        // animations now take their time instead of running the clock forward)
        ShadowChoreographer.setPaused(true);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        shadowOf(Looper.getMainLooper()).idle();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertCell(vr.getGridCell(1), 0, 0f, 0.75f, 0.25f);
        Handler slide = field(screen, "uiHandler");
        // Messages 1000 and 1001 on uiHandler drive the slide, so neither may still be queued once
        // the slide has ended.
        assertFalse(slide.hasMessages(1000) || slide.hasMessages(1001));

        // leaving while the row slides
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        screen.finish();
        // Pumping after finishing while the row moves lets any queued slide step run against the
        // closing screen, and MainActivity must then be on top.
        HostLauncher.pump(300);
        assertTrue(HostLauncher.top() instanceof MainActivity);
    }

    /**
     * Compares display index, x, y and width within 1e-4; the cell height is not checked.
     */
    private static void assertCell(GridHelper.GridFloatRect cell, int display, float x, float y, float size) {
        assertEquals(display, cell.displayIndex);
        assertEquals(x, cell.x, 1e-4);
        assertEquals(y, cell.y, 1e-4);
        assertEquals(size, cell.width, 1e-4);
    }

    @Test
    public void theVideoSurfaceKeepsTheVideoShapeWithinItsParent() {
        VideoSurfaceView view = new VideoSurfaceView(RuntimeEnvironment.getApplication());
        // A 16:9 video measured 960 wide, with height at most 1000, becomes 960 × 960·1080/1920 =
        // 540.
        view.setVideoSize(1920, 1080);
        view.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(960, view.getMeasuredWidth());
        assertEquals(540, view.getMeasuredHeight());
        // When both sides are at-most bounds, the view takes the full 960 by 1000.
        view.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(960, view.getMeasuredWidth());
        assertEquals(1000, view.getMeasuredHeight());
    }

    @Test
    public void aStreamIsRetriedASecondAfterItEndsOrFailsButNotWhenItNeverStarted() throws Exception {
        // With playlist(2), the stream ends about two seconds after it starts, so 2.1 seconds
        // later it has stopped.
        ChannelPlayer stream = stream(playlist(2));
        stream.startPlayback();
        waitFor("playing", stream::isPlaying);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse("ended", stream.isPlaying());
        // The restart comes after one more second on the looper clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("playing again after the end", stream::isPlaying);

        IMediaPlayer.OnErrorListener onError = field(stream.mediaPlayer, "mOnErrorListener");
        // An error callback with extra code -1004 stops playback, and the same one-second retry
        // follows.
        onError.onError(stream.mediaPlayer, 1, -1004);
        assertFalse("failed", stream.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("playing again after the error", stream::isPlaying);

        File missing = new File(tmp.getRoot(), "later.m3u8");
        // The playlist file does not exist yet when playback starts, so this stream never plays at
        // first.
        ChannelPlayer never = stream(missing.getPath());
        never.startPlayback();
        HostLauncher.pump(300);
        java.nio.file.Files.copy(new File(playlist(2)).toPath(), missing.toPath());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HostLauncher.pump(300);
        // The file appears and two seconds pass, yet the stream stays stopped, because a stream
        // that never started is not retried.
        assertFalse(never.isPlaying());

        // started before its surface is there, it plays once the surface comes
        ChannelPlayer early = stream(playlist(600));
        ((VideoSurfaceView) field(early, "surfaceView")).getHolder().getSurface().release();
        early.startPlayback();
        early.attachSurface(new VideoSurfaceView(RuntimeEnvironment.getApplication()), false);
        // tryPlay after the new surface is attached must be enough to start playback.
        early.tryPlay();
        waitFor("playing once the surface is there", early::isPlaying);
    }

    /**
     * Makes an idle ChannelPlayer whose bean holds only the stream URL and which has a fresh
     * VideoSurfaceView. Tests must call startPlayback themselves.
     */
    private static ChannelPlayer stream(String url) {
        ChannelPlayer stream = new ChannelPlayer();
        stream.setBean(new Gson().fromJson("{\"cmdUrl\":\"" + url + "\"}", PushBean.ContentBean.MoreScreenBean.class));
        stream.setSurfaceView(new VideoSurfaceView(RuntimeEnvironment.getApplication()));
        return stream;
    }
}
