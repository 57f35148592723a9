/*
 * Checks that the installed crash handler appends each uncaught exception to the log file under
 * the storage root and then forwards it to the default handler that was set before it. A recording
 * default handler is put in place first. Two crashes on fresh threads must both reach that
 * handler. The log must hold the device line followed by the first stack trace. The original
 * default handler is restored at the end.
 */
package com.tortemex.fread.framework.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortemex.fread.framework.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Crash log: an uncaught exception is written to the log file on storage, then passed on. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionsAreLoggedAndPassedOn() throws Exception {
        // Saved so the finally block can restore it, which keeps the recording handler from
        // leaking into later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] passedOn = new Throwable[1];
        // Count 2, one per crash, so the await succeeds only once both exceptions were forwarded.
        final CountDownLatch done = new CountDownLatch(2);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            passedOn[0] = e;
            done.countDown();
        });
        try {
            // The recording handler is set before this, and the test relies on it being the
            // handler that crashes are passed on to.
            new CrashHandler(); // as the app's start installs it
            File log = new File(DeviceUtils.getStorageRootPath() + "/colossuslog");
            // Clears entries from earlier runs so the assertions see only these two crashes; a
            // missing file is fine because the result is ignored.
            log.delete();
            crash("first crash");
            crash("second crash");
            assertTrue("both crashes passed on", done.await(10, TimeUnit.SECONDS));
            // The second crash is forwarded last, so it overwrites the first in the one-slot
            // array.
            assertEquals("second crash", passedOn[0].getMessage());
            String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            // each entry: time&model&os version on its own line, then the stack trace
            assertTrue(text, text.contains("&" + DeviceUtils.getDeviceModel() + "&" + DeviceUtils.getOsVersion()
                    + "\njava.lang.IllegalStateException: first crash"));
            assertTrue(text, text.contains("IllegalStateException: second crash"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Throws on a new thread so the exception goes uncaught and reaches the default handler; the
     * join waits at most 10 s, so the latch, not the join, proves the handling.
     */
    private static void crash(final String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join(10000);
    }
}
