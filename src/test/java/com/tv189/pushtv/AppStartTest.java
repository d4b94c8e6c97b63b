/*
 * Robolectric test of what the application sets up at start and of its crash handling. The
 * application should be AppContext's context, the screen size should match the display metrics,
 * and the shared HTTP client should use 10-second timeouts. The application is installed as the
 * default uncaught-exception handler. Calling that handler directly should write a single-line
 * exception.log that includes app state, schedule a restart of MainActivity about a second later,
 * and kill the process.
 */
package com.tv189.pushtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.tv189.pushtv.activity.MainActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void keepsContextScreenAndHttpClientAndOnACrashWritesTheLogAndSchedulesARestart() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getInstance().getContext());
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels, AppContext.getInstance().getScreenWidth());
        assertEquals(dm.heightPixels, AppContext.getInstance().getScreenHeight());
        // Both the connect and read timeouts of the shared OkHttp client are 10000 ms.
        assertEquals(10000, OkHttpUtils.getOkHttpClient().connectTimeoutMillis());
        assertEquals(10000, OkHttpUtils.getOkHttpClient().readTimeoutMillis());

        assertSame(app, Thread.getDefaultUncaughtExceptionHandler());
        // These two fields are set so that the log's ending can be checked against known values.
        app.isVr = true;
        app.playName = "Film";
        long before = System.currentTimeMillis();
        // Called directly instead of throwing, so the handler runs on the test thread and its
        // effects can be inspected.
        app.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "exception.log")
                .toPath()), StandardCharsets.UTF_8);
        // The log starts with the exception's own text, followed by a comma and the first stack
        // frame, which is in this test class.
        assertTrue(log, log.startsWith("java.lang.IllegalStateException: boom,at com.tv189.pushtv.AppStartTest"));
        assertTrue(log, log.endsWith("====isVr=true===playNameFilm"));
        // The stack is flattened to one line, with no newlines or tabs.
        assertFalse(log.contains("\n") || log.contains("\t"));

        ShadowAlarmManager.ScheduledAlarm restart = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, restart.type);
        // The restart's trigger time falls between the start time plus 1 s and the current time
        // plus 1 s, i.e. about one second after the crash.
        assertTrue(restart.triggerAtTime >= before + 1000 && restart.triggerAtTime <= System.currentTimeMillis() + 1000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
        // The handler ends by killing its own process, which Robolectric's shadow records rather
        // than performing.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
