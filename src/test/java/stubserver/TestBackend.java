package stubserver;

import androidx.appcompat.app.AppCompatActivity;
import android.os.Looper;

import com.tortemex.fread.account2.LoginCallback;
import com.tortemex.fread.account2.LoginTask;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for tests: one StubServer per Robolectric sandbox, on the port the build
 * reserved ({@code stubserver.port}); {@code fread.server} already points the app at it, since the
 * app reads that setting at start, before a test runs. Touched outside a sandbox (JUnit loading a
 * class), it starts a throwaway server on a free port so that the sandbox keeps the reserved one.
 */
public final class TestBackend {

    private static StubServer server;
    private static int port;

    private TestBackend() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            boolean inSandbox = TestBackend.class.getClassLoader().getClass().getName().contains("robolectric");
            try {
                server = StubServer.start(inSandbox ? Integer.getInteger("stubserver.port", 0) : 0);
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            port = server.port();
            if (inSandbox && System.getProperty("fread.server") == null) {
                System.setProperty("fread.server", server.baseUrl());
            }
        }
        return server;
    }

    private static boolean stopped;

    /** Stops the server (a test of working offline); {@link #restart()} brings it back on the same port with the same store. */
    public static synchronized void stop() {
        if (!stopped) {
            server().stop();
            stopped = true;
        }
    }

    public static synchronized StubServer restart() {
        server();
        stop();
        try {
            server = StubServer.start(port, server.store());
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not restart", e);
        }
        stopped = false;
        return server;
    }

    /**
     * Runs the main looper, moving its clock on by step each round (Duration.ZERO: only what is due),
     * until the condition holds; fails after seconds.
     */
    public static void await(String what, Duration step, int seconds, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
                }
                shadowOf(Looper.getMainLooper()).idleFor(step);
                Thread.sleep(10);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in with the app's own password login (LoginTask) and waits for its answer. */
    public static void login(AppCompatActivity activity, String username, String password) {
        final boolean[] done = new boolean[1];
        new LoginTask(activity, 1, username, password, "", "", "", "", "", new LoginCallback() {
            @Override
            public void onResult(Object result) {
                done[0] = true;
            }

            @Override
            public void onMessage(String message) {
                done[0] = true;
            }

            @Override
            public void onVerifyRequired(String reason) {
                done[0] = true;
            }

            @Override
            public void onLoginBlocked(String reason) {
                done[0] = true;
            }
        });
        await("login of " + username, Duration.ZERO, 20, () -> done[0]);
    }
}
