/*
 * Robolectric tests of library classes and small utilities. The first shows that ItyVrPlayer
 * clamps its pinch scale and reapplies its stored settings to the MDVRLibrary it creates on each
 * setDisplay. The second checks UIUtil.getDecoder's ten-line statistics for a prepared local
 * playlist. The last checks ObjectUtils' null-aware equality and ordering, its array conversions,
 * and DateUtils' formatting against SimpleDateFormat.
 */
package com.brireren.mediarender.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.opengl.GLSurfaceView;

import com.tv189.pushtv.AppTest;
import com.tv189.pushtv.util.DateUtils;
import com.tv189.sdk.player.ity.IMediaPlayer;
import com.tv189.sdk.player.ity.ItyMediaPlayer;
import com.tv189.sdk.player.ity.ItyVrPlayer;
import com.tv189.sdk.player.ity.vr.vrlib.MDVRLibrary;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest extends AppTest {

    @Test
    public void theVrPlayersSettingsSurviveAChangeOfViewAndItsPinchIsClamped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ItyVrPlayer player = new ItyVrPlayer(app);
        player.setDisplayMode(ItyVrPlayer.DISPLAY_MODE_GLASS);
        player.setGridCell(2, 1, 0.5f, 0.5f, 0.25f, 0.25f);
        player.setMultiViewPointLayout(3, 2, 8);
        player.setTouchEnable(false);
        player.setAntiDistortEnable(true);
        // The pinch maximum is clamped to the range 1 to 6, so 8 reads back as 6 and, below, 0.5
        // reads back as 1.
        player.setPinchMaxScale(8);
        assertEquals(6f, player.getPinchMaxScale(), 0f);
        player.setPinchMaxScale(0.5f);
        assertEquals(1f, player.getPinchMaxScale(), 0f);
        // The value 3 lies inside the range and is the value that the new library must inherit.
        player.setPinchMaxScale(3);

        player.setDisplay(new GLSurfaceView(app));
        // The private mVRLibrary field is read through AppTest.field, which walks up the
        // superclasses.
        MDVRLibrary first = field(player, "mVRLibrary");
        player.setDisplay(new GLSurfaceView(app));
        MDVRLibrary second = field(player, "mVRLibrary");
        // A new GLSurfaceView gives a new library object, so every later assert shows a setting
        // copied across rather than kept by reuse.
        assertNotSame(first, second);
        assertEquals(ItyVrPlayer.DISPLAY_MODE_GLASS, second.getDisplayMode());
        assertEquals(1, second.getGridCell(2).displayIndex);
        // A 3 by 2 multi-view layout gives 3 × 2 = 6 available view points.
        assertEquals(6, second.getMultiViewPointAvailable());
        assertFalse(second.isTouchEnabled());
        assertTrue(second.isAntiDistortionEnabled());
        assertEquals(3f, second.getPinchMaxScale(), 0f);
        player.setDisplayMode(999);
        // An unknown mode such as 999 falls back to normal mode, and the fallback reaches the
        // current library.
        assertEquals(ItyVrPlayer.DISPLAY_MODE_NORMAL, second.getDisplayMode());
    }

    @Test
    public void theDecoderOverlayListsWhatThePlayerMeasured() throws Exception {
        // A null player gives an empty overlay instead of throwing.
        assertEquals("", UIUtil.getDecoder(null, 5));
        String url = playlist(60);
        ItyMediaPlayer player = new ItyMediaPlayer();
        final boolean[] prepared = {false};
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared[0] = true;
            }
        });
        player.setDataSource(url);
        player.prepareAsync();
        // Statistics are read only after prepare, since the player reports its measurements from
        // then on.
        waitFor("prepared", () -> prepared[0]);
        String[] lines = UIUtil.getDecoder(player, 42).split("\n");
        // The ten lines have fixed labels in order. The video-cache byte count equals the playlist
        // file's size, and the last line shows the 42 that was passed in.
        assertArrayEquals(new String[]{
                "视频帧率:  0.00",
                "渲染帧率:  0.00",
                "视频缓存:  0 msec, " + new java.io.File(url).length() + " B",
                "音频缓存:  0 msec, 0 B",
                "seek时间:  0 ms",
                "下载速率:  " + lines[5].substring(7),
                "AV偏差   :  0 毫秒",
                "丢帧率    :  0.0%",
                "码率        :  0.00 kbs",
                "缓冲比率:  42%"}, lines);
        // The download-speed line's value depends on timing, so it is copied into the expected
        // array and checked against this pattern instead.
        assertTrue(lines[5], lines[5].matches("下载速率:  [0-9.]+ [KM]?B/s"));
    }

    @Test
    public void objectAndDateUtilities() {
        assertTrue(ObjectUtils.isEquals(null, null));
        assertFalse(ObjectUtils.isEquals(null, "a"));
        assertTrue(ObjectUtils.isEquals("a", "a"));
        // Null sorts before any non-null value, and non-null values compare by their natural
        // order.
        assertTrue(ObjectUtils.compare(null, "a") < 0 && ObjectUtils.compare("b", "a") > 0);
        // Converting from the primitive array to its boxed form and back returns the same values.
        assertArrayEquals(new long[]{1, 2}, ObjectUtils.transformLongArray(ObjectUtils.transformLongArray(new long[]{1, 2})));
        assertArrayEquals(new int[]{3}, ObjectUtils.transformIntArray(ObjectUtils.transformIntArray(new int[]{3})));

        assertTrue(DateUtils.currentTimestamp().matches("\\d{14}"));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), DateUtils.formatDate("yyyyMMdd"));
        // An offset of -1 means one day back, i.e. now minus 86400000 ms, formatted with the same
        // pattern.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L)),
                DateUtils.formatDateOffset("yyyyMMdd", -1));
    }
}
