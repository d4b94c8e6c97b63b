package com.tv189.pushtv;

import static org.junit.Assert.fail;

import com.tv189.pushtv.stubs.HostLauncher;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * The app's singletons outlive a test in Robolectric's sandbox: each test starts them afresh and
 * closes the screens it opened.
 */
public abstract class AppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void freshSingletons() {
        AppConfig.instance = null;
        AppContext.getInstance().setPlaybackControl(null);
    }

    @After
    public void closeScreens() {
        HostLauncher.closeAll();
    }

    /** Runs the app (its looper and the screens it opens) until the condition holds, 20 s at most. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            HostLauncher.pump(20);
        }
    }

    /** A private field of the app's, read as the screen holds it. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /** A finished HLS playlist of the given seconds, as a local file path. */
    protected String playlist(int seconds) throws IOException {
        File file = tmp.newFile();
        Files.write(file.toPath(), ("#EXTM3U\n#EXTINF:" + seconds + ".0,\nseg0.ts\n#EXT-X-ENDLIST\n")
                .getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }
}
