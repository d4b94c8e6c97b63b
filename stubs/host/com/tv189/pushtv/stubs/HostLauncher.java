package com.tv189.pushtv.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.brireren.mediarender.jni.DlnaEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The host launcher of the start, standing in for the TV's launcher: starts the API and push-server
 * stand-ins, creates MyApp and launches MainActivity from the manifest in Robolectric, and keeps the
 * app's main looper running in step with the clock, opening the activities and services the app
 * starts and closing those it finishes. Lines typed on the input go to the push server as commands;
 * "dlna URL", "dlna pause|play|stop" act as a DLNA controller through the engine stand-in.
 */
public class HostLauncher {
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** What the app hands to other apps (the package installer, say), in order. */
    public static final List<Intent> handedOut = new ArrayList<>();

    public static void main(String[] args) {
        // Run is loaded again in Robolectric's sandbox: the seconds go to it as a property.
        System.setProperty("host.seconds", args.length > 0 ? args[0] : "0");
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void readCommands(PushServer push) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.equals("dlna pause")) {
                    DlnaEngine.deliver(DlnaEngine.PAUSE, "", "");
                } else if (line.equals("dlna play")) {
                    DlnaEngine.deliver(DlnaEngine.PLAY, "", "");
                } else if (line.equals("dlna stop")) {
                    DlnaEngine.deliver(DlnaEngine.STOP, "", "");
                } else if (line.startsWith("dlna ")) {
                    DlnaEngine.deliver(DlnaEngine.SET_URL, line.substring(5).trim(), "");
                    DlnaEngine.deliver(DlnaEngine.PLAY, "", "");
                } else if (!line.isEmpty()) {
                    push.sendCommand(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The app in its host, for the given seconds (0: until stopped). */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            ShadowLog.stream = System.out;
            ApiServer api = new ApiServer(new InetSocketAddress(InetAddress.getByName("api.media.example"), 80),
                    new File("stubs/files"));
            api.start();
            PushServer push = new PushServer(new InetSocketAddress(InetAddress.getByName("barrage.example"), 80));
            push.start();
            Thread input = new Thread(() -> readCommands(push), "host-input");
            input.setDaemon(true);
            input.start();
            launchMain();
            long seconds = Long.parseLong(System.getProperty("host.seconds"));
            long end = seconds == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + seconds * 1000;
            while (System.currentTimeMillis() < end) {
                pump(1000);
            }
            push.stop(1000);
            api.stop();
        }
    }

    /** Launches the manifest's launcher activity, on a TV whose storage is mounted, and returns it. */
    public static Activity launchMain() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        stack.clear();
        handedOut.clear();
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return top();
    }

    /** Closes every activity the host opened, the top first; the first failure is thrown after all are closed. */
    public static void closeAll() {
        List<ActivityController<? extends Activity>> open = new ArrayList<>(stack);
        stack.clear();
        RuntimeException failure = null;
        for (int k = open.size() - 1; k >= 0; k--) {
            try {
                if (k == open.size() - 1) {
                    open.get(k).pause().stop();
                }
                open.get(k).destroy();
            } catch (RuntimeException e) {
                failure = failure == null ? e : failure;
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    /** The activity on top, or null. */
    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper for the given milliseconds of real time, the app's clock going with it,
     * and opens what the app starts, closes what it finishes.
     */
    public static void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Application app = RuntimeEnvironment.getApplication();
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                open(i);
            }
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                startService(i);
            }
            for (int k = stack.size() - 1; k >= 0; k--) {
                ActivityController<? extends Activity> c = stack.get(k);
                if (c.get().isFinishing()) {
                    stack.remove(k);
                    boolean wasTop = k == stack.size();
                    if (wasTop) {
                        c.pause().stop();
                    }
                    c.destroy();
                    if (wasTop && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                }
            }
        } while (System.currentTimeMillis() < end);
    }

    @SuppressWarnings("unchecked")
    private static void open(Intent intent) {
        System.out.println("HOST start activity: " + intent);
        if (intent.getComponent() == null) {
            handedOut.add(intent);
            return;
        }
        try {
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity top = top();
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0);
            if (top != null && top.getClass() == cls && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
                stack.get(stack.size() - 1).newIntent(intent);
                return;
            }
            if (top != null) {
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void startService(Intent intent) {
        System.out.println("HOST start service: " + intent);
        try {
            Class<? extends Service> cls =
                    (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
