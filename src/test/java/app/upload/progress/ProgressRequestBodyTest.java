/*
 * Checks upload progress in two ways. One is a real multipart post of a seeded file to
 * TestBackend's /api/upload, read back from the server's store. The other writes a
 * ProgressRequestBody twice into Buffers. UploadObserver collects every progress report, the
 * parsed result and any refusal code, and the tests check that bytes written never fall and end at
 * the body's length.
 */
package app.upload.progress;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.download.observer.FileJsonObserver;
import app.download.request.RequestBuilder;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import stubserver.TestBackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A file posted through RequestBuilder.files with a progress-listening observer goes out in
 * a ProgressRequestBody; its ProgressSink reports the bytes written, rising up to the file's length.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressRequestBodyTest {

    @Test
    public void uploadReportsBytesWrittenUpToTheTotal() throws Exception {
        // 96 KiB plus 123, that is 98427 bytes, seeded so the stored upload can be compared byte
        // for byte.
        final byte[] bytes = new byte[96 * 1024 + 123];
        new Random(78).nextBytes(bytes);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        Files.write(file.toPath(), bytes);

        UploadObserver observer = upload(file);
        // 0 means onServerError was never called.
        assertEquals(0, observer.failure);
        assertTrue("the upload answered with the file's address", String.valueOf(observer.result).contains("/files/upload/"));
        assertTrue("progress was reported", observer.progress.size() > 0);
        long last = 0;
        // Each entry is {written, total, index, count}: total is always 98427, and this single
        // file is index 0 of 1.
        for (long[] p : observer.progress) {
            assertTrue("bytes written never go back", p[0] >= last);
            assertEquals(bytes.length, p[1]);
            assertEquals(0, p[2]);
            assertEquals(1, p[3]);
            last = p[0];
        }
        assertEquals("the last report covers the whole file", bytes.length, last);
        // The final percent is exactly 1, compared with zero tolerance.
        assertEquals(1f, observer.rates.get(observer.rates.size() - 1), 0f);
        // The file name is the text after the last slash of the returned address, which is the key
        // the server stored the bytes under.
        String name = String.valueOf(observer.result).substring(String.valueOf(observer.result).lastIndexOf('/') + 1);
        assertArrayEquals(bytes, TestBackend.server().store().uploads.get(name));
    }

    @Test
    public void aSecondWriteOfTheBodyCarriesTheWholeFileAgain() throws Exception {
        byte[] bytes = new byte[5000];
        new Random(3).nextBytes(bytes);
        UploadObserver observer = new UploadObserver();
        // Built directly over an in-memory body of 5000 bytes with no File, so nothing goes over
        // the network.
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.parse("image/jpeg"), bytes), null, 0, 1, observer);
        body.writeTo(new Buffer());
        Buffer again = new Buffer();
        // A second write, as on a retry, must copy all 5000 bytes again.
        body.writeTo(again);
        assertArrayEquals("a retry sends the file again", bytes, again.readByteArray());
        // Runs the progress reports posted to the main looper before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The last report is 5000, not 10000, so counting restarts with each write.
        assertEquals("the retry counts from 0", bytes.length, observer.progress.get(observer.progress.size() - 1)[0]);
    }

    @Test
    public void refusedUploadReachesOnServerError() throws Exception {
        // A zero-byte file, which the endpoint refuses with 400.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.jpg");
        Files.write(file.toPath(), new byte[0]);

        UploadObserver observer = upload(file);
        assertEquals(null, observer.result);
        assertEquals("the refused upload is told to the caller", 400, observer.failure);
    }

    /** Posts the file to the upload endpoint and waits up to 15 s for its answer or its refusal. */
    private static UploadObserver upload(File file) throws InterruptedException {
        UploadObserver observer = new UploadObserver();
        new RequestBuilder().post().baseUrl(TestBackend.server().baseUrl()).path("/api/upload")
                .param("type", "cover").files(Collections.singletonMap("file", file)).build().execute(observer);

        long end = System.currentTimeMillis() + 15000;
        // Stops on a result, on a nonzero refusal code or after 15 s. It returns without
        // asserting, so a timeout shows up in the caller's checks as a null result and a failure
        // of 0.
        while (observer.result == null && observer.failure == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return observer;
    }

    /**
     * A FileJsonObserver for the upload endpoint, whose answers succeed with code 200. It keeps the
     * progress reports, the result and the refusal code it is told.
     */
    static class UploadObserver extends FileJsonObserver {
        final List<long[]> progress = new ArrayList<>();
        final List<Float> rates = new ArrayList<>();
        Object result;
        int failure;

        UploadObserver() {
            // The upload endpoint answers 200 on success, so checkCode compares against 200.
            successCode = 200;
        }

        @Override
        public void onFileProgress(File f, long written, long total, float percent, int index, int count) {
            // Index and count are stored as longs beside written and total so that one array holds
            // a whole report; percent goes to rates.
            progress.add(new long[]{written, total, index, count});
            rates.add(percent);
        }

        @Override
        public void onResult(Object data) {
            result = data;
        }

        @Override
        public void onServerError(int code, String message) {
            failure = code;
        }

        @Override
        public Object parseObject(JSONObject json) {
            // optString yields an empty string, not null, when imgurl is absent.
            return json.optString("imgurl");
        }

        @Override
        public Object parseArray(JSONArray array) {
            return array;
        }

        @Override
        public void checkCode(int code, String message) throws Exception {
            // A non-200 code throws here; in the refusal test that code, 400, is what
            // onServerError receives.
            if (code != successCode) {
                throw new Exception(message);
            }
        }

        @Override
        public void notifyCancel() {
        }
    }
}
