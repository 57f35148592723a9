/*
 * Drives DownloadManager against a JDK HttpServer bound to a free loopback port, and checks both
 * what the callback heard and the row kept in DownloadDb. The book handler shares ranges, release
 * and stallFirst with the tests. A request from offset 0 writes HALF bytes, flushes and blocks on
 * release, so a test can pause at exactly HALF bytes and then resume with a Range request. The
 * chunked and missing handlers lead to the two error paths. Each wait pumps the Robolectric main
 * looper, so work the manager posts there runs while the test thread polls.
 */
package app.download;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tortemex.http.model.Download;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.download.progress.DownloadCallback;
import app.download.util.DownloadDb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DownloadManager fetches a file from a local HTTP server that honours Range requests
 * (a JDK server in the test); the first answer stalls halfway so the download can be paused there.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * SIZE is 204800 bytes and HALF is 65536, so the resumed request asks for bytes=65536- and
     * gets the remaining 139264 bytes.
     */
    private static final int SIZE = 200 * 1024;
    private static final int HALF = 64 * 1024;

    private HttpServer server;
    /**
     * Filled from a fixed seed, so every run serves the same bytes and the saved file can be
     * compared byte for byte.
     */
    private final byte[] content = new byte[SIZE];
    /**
     * Holds the Range header of each request in arrival order, null if absent; handler threads add
     * to it under its lock.
     */
    private final List<String> ranges = new ArrayList<>();
    /**
     * Holds back the stalled first response. The tests count it down after pausing, and stopServer
     * counts it down too, so no handler is left waiting out its 15 s.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Only requests from offset 0 stall, and only while this is set; the resume from 65536 gets
     * its bytes at once.
     */
    private volatile boolean stallFirst = true;

    @Before
    public void startServer() throws IOException {
        new Random(76).nextBytes(content);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/book.epub", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String range = ex.getRequestHeaders().getFirst("Range");
                synchronized (ranges) {
                    ranges.add(range);
                }
                // Takes the first run of digits before the dash: bytes=65536- gives 65536, while
                // bytes=0- and a missing header give 0, which means a full 200 reply.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                if (from > 0) {
                    // For a resume from 65536 this is bytes 65536-204799/204800.
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (SIZE - 1) + "/" + SIZE);
                }
                // Sends a fixed length of SIZE - from, so the client learns the size: 204800 for a
                // full reply, 139264 for the resume.
                ex.sendResponseHeaders(from > 0 ? 206 : 200, SIZE - from);
                OutputStream out = ex.getResponseBody();
                try {
                    // The flush makes the first 65536 bytes reach the client before the wait. Once
                    // the client has closed the connection on pause, the later write throws and
                    // the catch below drops it.
                    if (stallFirst && from == 0) {
                        out.write(content, 0, HALF);
                        out.flush();
                        release.await(15, TimeUnit.SECONDS);
                        out.write(content, HALF, SIZE - HALF);
                    } else {
                        out.write(content, from, SIZE - from);
                    }
                    out.close();
                } catch (Exception e) {
                    // the client went away (paused download)
                } finally {
                    // Runs even when a write failed, so the exchange is closed on every path.
                    ex.close();
                }
            }
        });
        // A length of 0 makes the JDK server send a chunked body with no Content-Length, here HALF
        // bytes long.
        server.createContext("/files/chunked.epub", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ex.sendResponseHeaders(200, 0);
                OutputStream out = ex.getResponseBody();
                out.write(content, 0, HALF);
                out.close();
                ex.close();
            }
        });
        server.createContext("/files/missing.epub", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // A length of -1 sends the 404 with no body.
                ex.sendResponseHeaders(404, -1);
                ex.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Counting down first frees a handler still blocked in its wait, before the server stops
        // with no grace delay.
        release.countDown();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Records what the download tells its callback. */
    static class Recorder extends DownloadCallback<Download> {
        /**
         * These two fields are volatile because the tests poll them from the test thread.
         */
        volatile Download success;
        volatile Throwable failure;
        /**
         * Every reported state in order; the tests check whether a state is present or look at the
         * last entry.
         */
        final List<Download.State> states = new ArrayList<>();

        @Override
        public void onSuccess(Download d) {
            success = d;
        }

        @Override
        public void onProgress(Download.State state, long currentSize, long totalSize, float ratio) {
            states.add(state);
        }

        @Override
        public void onFailure(Throwable throwable) {
            failure = throwable;
        }
    }

    /**
     * Polls for up to 15 s. Each round advances the main looper by 20 ms so posted callbacks run,
     * then checks the condition, then sleeps 10 ms to let background threads work. A timeout
     * throws an AssertionError naming what was awaited.
     */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static Download row(Download d) {
        // Reads the stored row by the download's id, so the assertions see what was persisted
        // rather than the in-memory object.
        return DownloadDb.getInstance().findById(d.getId(), Download.class);
    }

    /**
     * Full cycle: start, stall at HALF, pause, resume from HALF with a Range request, finish, then
     * remove both the file and the row.
     */
    @Test
    public void startPauseResumeByRangeThenRemove() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/book.epub");
        final Recorder callback = new Recorder();
        final Download download = new Download(url("/files/book.epub"), file.getPath(), callback);
        final DownloadManager manager = DownloadManager.getInstance();

        manager.startDownloadAsync(download);
        waitFor("the first half", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The size shows the stall point was reached, and LOADING shows progress was
                // reported.
                return download.getCurrentSize() == HALF && callback.states.contains(Download.State.LOADING);
            }
        });
        // The total comes from the 200 reply's length, 204800, before the rest of the body has
        // been sent.
        assertEquals(SIZE, download.getTotalSize());

        // Pause before releasing the server. In the other order the stalled response could send
        // the remaining bytes, and the download could finish without ever pausing.
        manager.stopDownload(download);
        release.countDown();
        // The in-memory state is already PAUSE when stopDownload returns.
        assertEquals(Download.State.PAUSE, download.getState());
        Download paused = row(download);
        assertNotNull("the paused download has its row", paused);
        assertEquals(Download.State.PAUSE, paused.getState());
        // The stored current size, 65536, is the offset the resume must ask for.
        assertEquals(HALF, paused.getCurrentSize());
        assertEquals(SIZE, paused.getTotalSize());

        manager.startDownloadAsync(download);
        waitFor("the download to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return callback.success != null || callback.failure != null;
            }
        });
        assertEquals(null, callback.failure);
        // Exactly two requests: the first already carries a Range from 0, and the resume starts at
        // 65536. A restart from 0 would have added a second bytes=0- entry.
        assertEquals(Arrays.asList("bytes=0-", "bytes=" + HALF + "-"), ranges);
        // Byte equality shows the 139264 resumed bytes were written after the first 65536, not
        // over them.
        assertArrayEquals("the file is complete and byte-identical", content, Files.readAllBytes(file.toPath()));
        Download done = row(download);
        assertEquals(Download.State.FINISH, done.getState());
        assertEquals(SIZE, done.getCurrentSize());
        assertEquals(file.getPath(), done.getLocalUrl());
        assertEquals(1, manager.getDownloadsOfType(Download.class).size());

        // With true the file is deleted along with the row, as the next two assertions check.
        manager.removeDownload(download, true);
        assertFalse("remove deletes the file", file.exists());
        assertTrue("remove deletes the row", manager.getDownloadsOfType(Download.class).isEmpty());
    }

    /**
     * A callback set with setCallback while paused must receive the resumed progress through to
     * FINISH; the first Recorder is never read again.
     */
    @Test
    public void resumeWithANewCallbackReportsItsProgressThere() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/resumed.epub");
        final Download download = new Download(url("/files/book.epub"), file.getPath(), new Recorder());
        final DownloadManager manager = DownloadManager.getInstance();
        manager.startDownloadAsync(download);
        waitFor("the first half", () -> download.getCurrentSize() == HALF);
        // Same order as in the first test: pause first, then release the stalled response.
        manager.stopDownload(download);
        release.countDown();

        final Recorder resumed = new Recorder();
        download.setCallback(resumed);
        manager.startDownloadAsync(download);
        waitFor("the download to finish", () -> resumed.success != null || resumed.failure != null);
        assertEquals("the new callback hears the progress", Download.State.FINISH, resumed.states.get(resumed.states.size() - 1));
        manager.removeDownload(download, true);
    }

    /**
     * A 404 must end in one failure, a last state of ERROR, a stored ERROR row, and no active
     * downloads left.
     */
    @Test
    public void missingFileEndsInErrorWithItsRow() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/missing.epub");
        final Recorder callback = new Recorder();
        Download download = new Download(url("/files/missing.epub"), file.getPath(), callback);

        DownloadManager.getInstance().startDownloadAsync(download);
        waitFor("the failure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return callback.failure != null;
            }
        });
        assertEquals(null, callback.success);
        assertEquals(Download.State.ERROR, callback.states.get(callback.states.size() - 1));
        assertEquals(Download.State.ERROR, row(download).getState());
        // The row stays in DownloadDb with ERROR while getDownloads is already empty.
        assertTrue("a failed download is no longer active", DownloadManager.getInstance().getDownloads().isEmpty());
    }

    @Test
    public void writeFailureEndsInErrorNotSuccess() throws Exception {
        // a body without a length cannot be mapped into the file, so nothing is written
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/chunked.epub");
        final Recorder callback = new Recorder();
        Download download = new Download(url("/files/chunked.epub"), file.getPath(), callback);

        // Started with startDownload and a null second argument instead of the async call; the
        // outcome is still awaited by polling.
        DownloadManager.getInstance().startDownload(download, null);
        waitFor("the outcome", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return callback.success != null || callback.failure != null;
            }
        });
        // The outcome is a failure rather than a success, even though the server answered 200.
        // removeDownload then clears the stored ERROR row.
        assertEquals(null, callback.success);
        assertNotNull(callback.failure);
        assertEquals(Download.State.ERROR, row(download).getState());
        DownloadManager.getInstance().removeDownload(download, true);
    }
}
