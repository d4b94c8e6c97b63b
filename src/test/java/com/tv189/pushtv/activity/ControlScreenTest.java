/*
 * Opens the control screen on top of the home screen and checks that it shows the MAC address and
 * version. It then clicks each toggle button and checks that the choice reaches both the stored
 * preference and the live flag on RenderApplication. Last, it checks that the home screen puts the
 * stored values back into those flags when it is on top again. HostLauncher.pump lets the activity
 * switches finish before HostLauncher.top is read.
 */
package com.tv189.pushtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brireren.mediarender.RenderApplication;
import com.brireren.mediarender.util.RxSPTool;
import com.tv189.pushtv.AppTest;
import com.tv189.pushtv.R;
import com.tv189.pushtv.stubs.HostLauncher;
import com.tv189.pushtv.util.DeviceUtils;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlScreenTest extends AppTest {

    @Test
    public void showsTheDeviceSavesEachToggleAndTheHomeScreenAppliesThem() {
        MainActivity main = (MainActivity) HostLauncher.launchMain();
        main.startActivityForResult(new Intent(main, ControlActivity.class), 1000);
        HostLauncher.pump(50);
        ControlActivity control = (ControlActivity) HostLauncher.top();
        String info = ((TextView) control.findViewById(R.id.device_msg)).getText().toString();
        // The MAC is shown without colons, so the expected text strips them from the value
        // DeviceUtils reports.
        assertTrue(info, info.contains("MAC            :  " + DeviceUtils.getMacAddress(control).replace(":", "")));
        assertTrue(info, info.contains("ver                :  1.0.0"));

        RenderApplication app = RenderApplication.getInstance();
        // Each row holds a button id, the preference key it writes, the value expected after the
        // click, and a supplier that reads the live application flag. Rows come in on/off pairs
        // for the same key, so each second click reverses the one before it.
        Object[][] toggles = {
                {R.id.show_video_info, "SHOW_OR_HIDE_VIDEO_INFO", true, (BooleanSupplier) app::isShowVideoInfo},
                {R.id.hide_video_info, "SHOW_OR_HIDE_VIDEO_INFO", false, (BooleanSupplier) app::isShowVideoInfo},
                {R.id.loop_play_start, "LOOP_PLAY_STATE", true, (BooleanSupplier) app::isLoopPlay},
                {R.id.loop_play_close, "LOOP_PLAY_STATE", false, (BooleanSupplier) app::isLoopPlay},
                {R.id.open_msg, "UPLOAD_MSG", true, (BooleanSupplier) app::isUploadMsg},
                {R.id.close_msg, "UPLOAD_MSG", false, (BooleanSupplier) app::isUploadMsg},
        };
        for (Object[] t : toggles) {
            control.findViewById((Integer) t[0]).performClick();
            // The stored value is read straight from preferences, so this passes only if the click
            // saved its choice and did not just set the flag.
            assertEquals((String) t[1], t[2], RxSPTool.getBoolean(control, (String) t[1]));
            assertEquals((String) t[1], t[2], ((BooleanSupplier) t[3]).getAsBoolean());
        }

        // Both flags are saved as true here and then forced to false in memory only. They can be
        // true again after the return only if the home screen reads them back from preferences.
        control.findViewById(R.id.loop_play_start).performClick();
        control.findViewById(R.id.show_video_info).performClick();
        app.setLoopPlay(false);
        app.setShowVideoInfo(false);
        control.finish();
        HostLauncher.pump(50);
        // This is a reference comparison, so the same MainActivity instance must be back on top,
        // not a new one.
        assertTrue(HostLauncher.top() == main);
        assertTrue(app.isLoopPlay());
        assertTrue(app.isShowVideoInfo());
    }
}
