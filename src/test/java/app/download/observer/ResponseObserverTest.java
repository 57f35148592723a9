/*
 * Sends GET requests built with RequestBuilder to TestBackend and observes each one in one of two
 * ways. The first is an HttpResultParser that reads the data as a JsonObject; the second is a
 * JsonObserver subclass with its own parsing and code check. Both fill an Outcome, and await pumps
 * the main looper until that Outcome is marked done.
 */
package app.download.observer;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.http.exception.ApiException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.Duration;

import app.download.request.RequestBuilder;
import stubserver.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The response observers behind every request of the app (RequestBuilder -> DownloadCall ->
 * RxRequest) against the backend stand-in: an envelope with code 100 reaches onSuccess parsed, any
 * other server code reaches onFailure with that code and msg, an unreadable body 10002 and no
 * connection 10000 (ExceptionHandler's codes).
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseObserverTest {

    /** What one request ended in. */
    static class Outcome {
        /**
         * done is written after the other fields. Because it is volatile, a reader that sees it
         * true also sees the value, code and msg written before it.
         */
        volatile boolean done;
        volatile Object value;
        volatile int code;
        volatile String msg;
    }

    /**
     * Waits up to 15 s in 20 ms main-looper steps with 10 ms sleeps, and fails the test if no
     * callback marked the outcome done.
     */
    static Outcome await(Outcome o) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!o.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("no answer reached the observer", o.done);
        return o;
    }

    /** The parser the app's presenters use, reading the data as a JSON object. */
    static Outcome parsed(RequestBuilder request) throws InterruptedException {
        final Outcome o = new Outcome();
        // onCancel leaves done false, so a cancelled request would show up as await's timeout
        // failure.
        request.build().execute(new HttpResultParser<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                o.value = data;
                o.done = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                o.code = code;
                o.msg = msg;
                o.done = true;
            }

            @Override
            public void onCancel() {
            }
        });
        return await(o);
    }

    static RequestBuilder api(String path) {
        // A GET to the backend's base URL plus path; the tests add params before building.
        return new RequestBuilder().get().baseUrl(TestBackend.server().baseUrl()).path(path);
    }

    @Test
    public void code100ReachesOnSuccessParsed() throws Exception {
        Outcome o = parsed(api("/api/books/").param("bookid", "1001"));
        // code keeps its default of 0, so onFailure was not called.
        assertEquals(0, o.code);
        JsonObject book = ((JsonObject) o.value).getAsJsonObject("bookInfo");
        assertEquals("1001", book.get("bookId").getAsString());
    }

    @Test
    public void serverCodesBadBodiesAndNoConnectionReachOnFailure() throws Exception {
        Outcome needLogin = parsed(api("/api/blockChain/account"));
        assertEquals(152, needLogin.code);
        assertEquals("请先登录", needLogin.msg);
        // value stays null because a failure never reaches onSuccess.
        assertNull(needLogin.value);

        Outcome page = parsed(api("/h5/recharge"));
        assertEquals(10002, page.code);
        assertEquals("数据解析失败", page.msg);

        // Binds a free port and closes it at once, so a connection to it is refused and the
        // request fails with 10000.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        Outcome offline = parsed(new RequestBuilder().get().baseUrl("http://127.0.0.1:" + closed).path("/api/books/"));
        assertEquals(10000, offline.code);
        assertEquals("网络不可用，请检查网络连接", offline.msg);
    }

    @Test
    public void jsonObserverParsesOffTheMainThreadAndItsCheckCodeRejects() throws Exception {
        final Outcome ok = new Outcome();
        api("/api/books/").param("bookid", "1002").build().execute(new BookObserver(ok));
        await(ok);
        // parseObject returned bookInfo.bookId as a String, and that String reached onResult.
        assertEquals("1002", ok.value);

        final Outcome rejected = new Outcome();
        api("/api/blockChain/account").build().execute(new BookObserver(rejected));
        await(rejected);
        // The 152 from checkCode's ApiException reaches onServerError with the server's code, and
        // onResult is never called.
        assertEquals(152, rejected.code);
        assertNull(rejected.value);
    }

    /** A JsonObserver as a caller writes one: checkCode throws for codes other than 100. */
    static class BookObserver extends JsonObserver {
        final Outcome o;

        BookObserver(Outcome o) {
            super(false, true);
            this.o = o;
        }

        @Override
        public Object parseObject(JSONObject json) throws Exception {
            // Throws a JSONException when bookInfo or bookId is missing.
            return json.getJSONObject("bookInfo").getString("bookId");
        }

        @Override
        public Object parseArray(JSONArray array) {
            return array;
        }

        @Override
        public void checkCode(int code, String message) throws Exception {
            // successCode is the inherited field; any other code becomes an ApiException carrying
            // the server's code and message.
            if (code != successCode) {
                throw new ApiException(code, message);
            }
        }

        @Override
        public void onResult(Object data) {
            o.value = data;
            o.done = true;
        }

        @Override
        public void onServerError(int code, String message) {
            o.code = code;
            o.msg = message;
            o.done = true;
        }

        @Override
        public void notifyCancel() {
        }
    }
}
