package stubserver;

import java.io.IOException;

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
}
