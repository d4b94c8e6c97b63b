/*
 * Drives MainActivity through Robolectric: the portal page and the QR code it shows at launch,
 * remote keys and long presses, WebView progress and error callbacks, and connectivity broadcasts.
 * Each test starts from HostLauncher.launchMain and reads the WebView's state through its shadow,
 * mostly the last URL it loaded. Started activities are checked through the application shadow's
 * queue, and reading an intent removes it from that queue. The last test also checks that after
 * the network returns, RenderApplication reports the renderer as started and the portal is loaded
 * again.
 */
package com.tv189.pushtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.InvertedLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.brireren.mediarender.RenderApplication;
import com.brireren.mediarender.center.MediaRenderProxy;
import com.tv189.pushtv.AppConfig;
import com.tv189.pushtv.AppTest;
import com.tv189.pushtv.MyApp;
import com.tv189.pushtv.R;
import com.tv189.pushtv.stubs.HostLauncher;
import com.tv189.pushtv.util.DeviceUtils;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTest {

    @Test
    public void startsFromTheManifestWithThePortalAndTheQrOfTheMac() throws Exception {
        MainActivity main = (MainActivity) HostLauncher.launchMain();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        assertNotNull(main.findViewById(R.id.pb_progress));
        assertNotNull(main.findViewById(R.id.ws_msg));
        WebView web = main.findViewById(R.id.tv_webview);
        assertEquals("http://h.media.example/tpzs", shadowOf(web).getLastLoadedUrl());

        // The QR bitmap is copied into an ARGB pixel array, the input RGBLuminanceSource expects.
        Bitmap qr = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        // Decoding goes through InvertedLuminanceSource, so the code is read with dark and light
        // swapped. The payload must equal the colon-free MAC.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new InvertedLuminanceSource(source)))).getText();
        assertEquals(DeviceUtils.getMacAddress(main).replace(":", ""), text);
    }

    @Test
    public void remoteKeysReachThePageOkSevenTimesOpensControlBackExits() {
        MainActivity main = (MainActivity) HostLauncher.launchMain();
        WebView web = main.findViewById(R.id.tv_webview);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // Running the main looper's pending tasks lets the key event reach the WebView as a
        // javascript: URL before the assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // A left key becomes a TysxJsSdk.dispatch call with the event name in a JSON object.
        assertEquals("javascript:TysxJsSdk.dispatch('remote_control',{\"event\":\"left\"})", shadowOf(web).getLastLoadedUrl());

        // the first press starts the count, seven more within two seconds each open the control screen
        for (int i = 0; i < 8; i++) {
            // The check runs before each press, so the first seven presses must start nothing and
            // only the eighth may start the control screen.
            assertEquals(null, nextStartedActivity());
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ControlActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back only has to begin finishing the activity; no looper run is needed for isFinishing
        // to be true.
        assertTrue(main.isFinishing());
    }

    @Test
    public void longPressesWithinFiveSecondsOpenControl() {
        MainActivity main = (MainActivity) HostLauncher.launchMain();
        View web = main.findViewById(R.id.tv_webview);
        // The long-click listener is taken from the shadow and called directly, so the three calls
        // happen at once, well within the five-second window.
        View.OnLongClickListener longClick = shadowOf(web).getOnLongClickListener();
        longClick.onLongClick(web);
        longClick.onLongClick(web);
        assertEquals(null, nextStartedActivity());
        longClick.onLongClick(web);
        assertEquals(ControlActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMissingPortalShowsThe404PageAndProgressHidesTheBar() throws Exception {
        MainActivity main = (MainActivity) HostLauncher.launchMain();
        WebView web = main.findViewById(R.id.tv_webview);
        View bar = main.findViewById(R.id.pb_progress);
        // The bar stays visible at 50 percent and is gone at 95, so the hiding threshold lies
        // somewhere above 50 and at or below 95.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 95);
        assertEquals(View.GONE, bar.getVisibility());

        // a missing image or a failed script leaves the page it belongs to
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, request("http://h.media.example/logo.png", false),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        shadowOf(web).getWebViewClient().onReceivedError(web, request("http://h.media.example/app.js", false), null);
        // Neither sub-resource failure may navigate away, so the last loaded URL is still the
        // portal from launch.
        assertEquals("http://h.media.example/tpzs", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onReceivedHttpError(web, request("http://h.media.example/tpzs", true),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        // Only a main-frame 404 switches the WebView to the bundled error page.
        assertEquals("file:///android_asset/404.html", shadowOf(web).getLastLoadedUrl());
        // open throws if the asset is missing, so this proves the error page is really packaged.
        main.getAssets().open("404.html").close();
    }

    @Test
    public void whenTheNetworkComesBackTheRendererRestartsAndTheAppSignsInAgain() {
        MainActivity main = (MainActivity) HostLauncher.launchMain();
        // covered by the control screen once, then back on top
        main.startActivity(new Intent(main, ControlActivity.class));
        HostLauncher.pump(50);
        HostLauncher.top().finish();
        HostLauncher.pump(50);
        assertTrue(HostLauncher.top() == main);
        WebView web = main.findViewById(R.id.tv_webview);
        // Loading a blank page first means the final portal URL can only come from a reload after
        // the network returns.
        web.loadUrl("about:blank");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the outage.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConfig.getInstance().getNetworkAvailable());
        // Stopping the engine by hand means a true device status later shows the renderer was
        // started again, not merely left running.
        MediaRenderProxy.getInstance().stopEngine();

        shadowOf(cm).setActiveNetworkInfo(wifi);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppConfig.getInstance().getNetworkAvailable());
        // The status flag on the device info is read as "renderer running".
        assertTrue(RenderApplication.getInstance().getDevInfo().status);
        assertEquals("http://h.media.example/tpzs", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Returns and removes the oldest activity intent started through the application, or null if
     * none is queued. Calling it twice in a row can therefore give different answers.
     */
    private static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds a minimal WebResourceRequest in which only the URL and the main-frame flag vary. It
     * always reports a plain GET with no redirect, no gesture and no headers, which is all the
     * error callbacks are given here.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
