/*
 * Robolectric test of the DLNA renderer's lifecycle and its play path. After launch, the device
 * info carries the name "MEDIA-TV-" plus the serial and is marked running. Stopping the engine
 * sends one update broadcast, and restarting sends two more while keeping the uuid. Finally,
 * SET_URL and PLAY delivered through DlnaEngine open the player screen on that URL, and STOP
 * closes it.
 */
package com.brireren.mediarender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brireren.mediarender.center.MediaRenderProxy;
import com.brireren.mediarender.jni.DlnaEngine;
import com.tv189.pushtv.AppTest;
import com.tv189.pushtv.stubs.HostLauncher;
import com.tv189.pushtv.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DlnaRendererTest extends AppTest {

    @Test
    public void startsUnderTheBoxNameTellsTheListenersAndPlaysWhatAControllerSends() throws Exception {
        HostLauncher.launchMain();
        DeviceInfo info = RenderApplication.getInstance().getDevInfo();
        // Matches the name rule stated on DeviceUtils.getDeviceId.
        assertEquals("MEDIA-TV-" + DeviceUtils.getDeviceId(), info.dev_name);
        assertTrue(info.status);
        // Kept so the restart can be shown to reuse the same device identity.
        String uuid = info.uuid;

        // A one-element array, so the anonymous listener can increment a count the test can read.
        final int[] updates = {0};
        DeviceUpdateBrocastFactory factory = new DeviceUpdateBrocastFactory(RenderApplication.getInstance());
        factory.register(new DeviceUpdateBrocastFactory.IDevUpdateListener() {
            @Override
            public void onUpdate() {
                updates[0]++;
            }
        });
        MediaRenderProxy.getInstance().stopEngine();
        // The engine's state change and broadcast land on the main looper, so it must idle before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(info.status);
        assertEquals(1, updates[0]);
        MediaRenderProxy.getInstance().restartEngine();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.status);
        assertEquals(uuid, info.uuid);
        // The restart adds two updates, 1 + 2 = 3, so the assert fixes how many broadcasts a
        // restart sends.
        assertEquals(3, updates[0]);
        factory.unregister();

        // A local 60-second playlist, so playback needs no network.
        String url = playlist(60);
        DlnaEngine.deliver(DlnaEngine.SET_URL, url, "Clip");
        DlnaEngine.deliver(DlnaEngine.PLAY, "", "");
        // Opening the screen is asynchronous, so the test pumps the app until the activity is on
        // top.
        waitFor("the player screen", () -> HostLauncher.top() instanceof VideoPlayerActivity);
        assertEquals(url, HostLauncher.top().getIntent().getStringExtra(VideoPlayerActivity.EXTRA_URL));
        DlnaEngine.deliver(DlnaEngine.STOP, "", "");
        waitFor("the screen to close", () -> !(HostLauncher.top() instanceof VideoPlayerActivity));
    }
}
