package com.tv189.pushtv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.tv189.pushtv.AppConfig;
import com.tv189.pushtv.AppTest;
import com.tv189.pushtv.MyApp;
import com.tv189.pushtv.R;
import com.tv189.pushtv.activity.ControlActivity;
import com.tv189.pushtv.config.Constants;
import com.tv189.pushtv.reporter.ReporterLocalData;
import com.tv189.pushtv.service.UpdateService;
import com.tv189.pushtv.stubs.ApiServer;
import com.tv189.pushtv.stubs.HostLauncher;
import com.tv189.pushtv.util.Logger;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Sign-in, update, crash-log upload and the log-upload toggle, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OperatorApiTest extends AppTest {
    /**
     * Started fresh before each test and stopped after it, so tests never share tokens, releases
     * or logs.
     */
    private ApiServer api;

    /**
     * Serves a temporary folder holding app.apk, with "apk bytes" as its content, and lists
     * release 9.0.0 for the app's package, so any launch finds an update.
     */
    @Before
    public void startServer() throws Exception {
        File files = tmp.newFolder();
        Files.write(new File(files, "app.apk").toPath(), "apk bytes".getBytes(StandardCharsets.UTF_8));
        api = new ApiServer(new InetSocketAddress("127.0.0.1", 80), files);
        api.addRelease("com.tv189.pushtv", "9.0.0", "app.apk");
        api.start();
    }

    @After
    public void stopServer() {
        api.stop();
    }

    @Test
    public void signsInKeepsTheTokenThenOffersTheUpdateDownloadsAndInstallsIt() throws Exception {
        HostLauncher.launchMain();
        // The token issued for Constants.DEV_ID must equal the one AppConfig keeps, so signing in
        // both succeeded and saved its answer.
        waitFor("the token", () -> api.tokenFor(Constants.DEV_ID) != null
                && api.tokenFor(Constants.DEV_ID).equals(AppConfig.getInstance().getToken()));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        // The PendingIntent of the next scheduled alarm is unwrapped to the broadcast it will
        // send, which must carry the report-log action.
        Intent report = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("com.telecom.video.notify.reportlog", report.getAction());

        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog starts the download from the release's URL.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the installer", () -> !HostLauncher.handedOut.isEmpty());
        Intent install = HostLauncher.handedOut.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent points at the downloaded file, and its content must match the
        // served APK byte for byte.
        assertEquals("apk bytes", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void anUpdateAnswerWithoutAListOffersNothing() throws Exception {
        // The ApiServer must release port 80 before this server can bind it.
        api.stop();
        AtomicBoolean updateAsked = new AtomicBoolean();
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        busy.createContext("/", exchange -> {
            // Login requests get a token; every other request gets code 1 with no info, so the
            // update answer carries no list.
            boolean login = exchange.getRequestURI().getQuery().contains("ac=login");
            byte[] body = (login ? "{\"code\":0,\"info\":{\"token\":\"t1\"}}" : "{\"code\":1,\"msg\":\"busy\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // Moves from false to true only for a non-login request, and is set after the reply is
            // written, so the wait below ends only once an update answer has been sent.
            updateAsked.compareAndSet(false, !login);
        });
        busy.start();
        try {
            HostLauncher.launchMain();
            waitFor("the update answer", updateAsked::get);
            // Extra pumping gives the app time to act on the update answer before the test checks
            // that no dialog appeared.
            HostLauncher.pump(300);
            assertEquals("t1", AppConfig.getInstance().getToken());
            assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            busy.stop(0);
        }
    }

    @Test
    public void aFailedDownloadCanBeAskedForAgain() throws Exception {
        // The list of handed-out intents is cleared first, so only an install from this test can
        // end the wait.
        HostLauncher.handedOut.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UpdateService service = Robolectric.setupService(UpdateService.class);
        // pendingUpdates is UpdateService's own queue, read by reflection so the test can see the
        // failed job leave it.
        List<?> pending = field(service, "pendingUpdates");
        service.onStartCommand(new Intent().putExtra("Key_App_Name", "com.tv189.pushtv")
                .putExtra("Key_Down_Url", "http://api.media.example/files/missing.apk"), 0, 1);
        // The second request is sent only after the failed one has left the queue, so the test
        // covers asking again after a failure.
        waitFor("the failed download to leave the queue", pending::isEmpty);
        service.onStartCommand(new Intent().putExtra("Key_App_Name", "com.tv189.pushtv")
                .putExtra("Key_Down_Url", "http://api.media.example/files/app.apk"), 0, 2);
        waitFor("the installer", () -> !HostLauncher.handedOut.isEmpty());
    }

    @Test
    public void theCrashLogIsUploadedAndThenDeleted() throws Exception {
        // The crash log sits at exception.log in external storage, where the receiver looks for
        // it.
        File log = new File(Environment.getExternalStorageDirectory(), "exception.log");
        Files.write(log.toPath(), "java.lang.IllegalStateException: boom".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent("com.telecom.video.notify.reportlog");
        // nothing goes up before the app has signed in
        new ReporterLocalData().onReceive(RuntimeEnvironment.getApplication(), intent);
        AppConfig.getInstance().setSignedIn(true);
        new ReporterLocalData().onReceive(RuntimeEnvironment.getApplication(), intent);
        waitFor("the log to be deleted", () -> !log.exists());
        // Exactly one upload shows that the receive before sign-in sent nothing.
        assertEquals(1, api.logs().size());
        // The uploaded body is the log text followed by a separator and an snId field.
        assertTrue(api.logs().get(0).startsWith("java.lang.IllegalStateException: boom=======snId="));
    }

    @Test
    public void flaggedMessagesGoUpOnlyWhileTheToggleIsOn() {
        HostLauncher.launchMain().startActivity(new Intent(MyApp.getInstance(), ControlActivity.class));
        HostLauncher.pump(50);
        ControlActivity control = (ControlActivity) HostLauncher.top();
        // open_msg turns uploads on. After that, only messages flagged true are sent: through
        // Logger.logFlagged here and Logger.log(true, ...) later.
        control.findViewById(R.id.open_msg).performClick();
        Logger.log(false, "not flagged");
        Logger.logFlagged(true, "flagged while on");
        waitFor("the flagged message", () -> api.logs().contains("flagged while on"));

        control.findViewById(R.id.close_msg).performClick();
        Logger.log(true, "flagged while off");
        control.findViewById(R.id.open_msg).performClick();
        Logger.log(true, "flagged again");
        waitFor("the second flagged message", () -> api.logs().contains("flagged again"));
        // The absent messages are checked only after a later message has arrived, so this does not
        // rely on a fixed wait.
        assertFalse(api.logs().contains("not flagged"));
        assertFalse(api.logs().contains("flagged while off"));
    }
}
