/*
 * Checks that the crash handler installs itself as the default uncaught-exception handler and that
 * handling one exception writes one log file under the external storage folder named by its init
 * argument. The old default handler is put back at once, so later tests do not run with this one.
 * A security manager that refuses exit is in place only while the exception is handled, because
 * the handler ends by calling System.exit. The log is then read back to check its name, its header
 * and the messages of both exceptions in the chain.
 */
package com.lb.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerTest {

    /** Turns the handler's final System.exit into an exception, so the test run goes on. */
    static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void writesTheCrashToALogFile() throws Exception {
        // Saved first because init replaces the JVM-wide default handler, which every later test
        // in the run would otherwise inherit.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        CrashHandler.getInstance().init("CrashTest");
        assertEquals(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(old);

        System.setSecurityManager(new NoExit());
        try {
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("outer", new RuntimeException("inner cause")));
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }

        File[] logs = new File(Environment.getExternalStorageDirectory(), "CrashTest/error").listFiles();
        assertEquals(1, logs.length);
        // The name must be "crash-", a four-digit year, five two-digit fields joined by
        // underscores, and ".txt".
        assertTrue(logs[0].getName().matches("crash-\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.txt"));
        String text = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(text.startsWith("Time: "));
        assertTrue(text.contains("IllegalStateException: outer"));
        // This text appears only in the cause's message, so the check proves the cause chain is
        // written as well.
        assertTrue(text.contains("inner cause"));
    }
}
