package stubserver;

import java.io.IOException;

/**
 * The backend stand-in for tests: one StubServer per test JVM (per Robolectric sandbox), on the port
 * the build reserved ({@code stubserver.port}); {@code fread.server} already points the app at it,
 * since the app reads that setting at start, before a test runs.
 */
public final class TestBackend {

    private static StubServer server;

    private TestBackend() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(Integer.getInteger("stubserver.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            if (System.getProperty("fread.server") == null) {
                System.setProperty("fread.server", server.baseUrl());
            }
        }
        return server;
    }
}
