/*
 * Checks the HTTP layer's LiveData results end to end against TestBackend's server. It covers one
 * repository call that succeeds and parses its list, and two calls from a local Retrofit interface
 * that fail in different ways. observe subscribes a recording observer, then pumps the main looper
 * for up to 15 s until onSuccess or onFailure has fired. The failure test tells a server error
 * code, which carries a code and message, from a failed request, which has code -1 and is flagged
 * by isResponseException.
 */
package com.tortemex.http.ktnet;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.repository.FinishBookRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import stubserver.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Kotlin HttpManager (set up by the application at start, pointed at the backend
 * stand-in) posts the book-store requests and hands back HttpResult envelopes through LiveData;
 * HttpResultObserver splits them into onSuccess and onFailure.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    /** Two more calls of the same shape as BookStoreApi's, for the failure paths. */
    interface Calls {
        /**
         * Same form-encoded POST shape as the app's API; here the server answers with error code
         * 152 and a message instead of data.
         */
        @FormUrlEncoded
        @POST("api/blockChain/account")
        LiveData<HttpResult<Object>> walletAccount(@FieldMap Map<String, Object> params);

        /**
         * A path the server does not answer, so the request itself fails rather than returning an
         * envelope.
         */
        @FormUrlEncoded
        @POST("files/upload/none")
        LiveData<HttpResult<Object>> missing(@FieldMap Map<String, Object> params);
    }

    static class Seen<T> extends HttpResultObserver<T> {
        /**
         * Volatile so the polling loop in observe sees these writes; done is set last, after the
         * result it guards.
         */
        volatile T success;
        volatile ResponseException failure;
        volatile boolean done;

        @Override
        public void onSuccess(T it) {
            success = it;
            done = true;
        }

        @Override
        public void onFailure(ResponseException it) {
            failure = it;
            done = true;
        }
    }

    static <T> Seen<T> observe(LiveData<T> data) throws InterruptedException {
        // Touching TestBackend.server() makes sure the server exists before the LiveData starts
        // its request.
        TestBackend.server();
        Seen<T> seen = new Seen<>();
        // observeForever needs no lifecycle owner, so the request runs without any activity.
        data.observeForever(seen);
        long end = System.currentTimeMillis() + 15000;
        while (!seen.done && System.currentTimeMillis() < end) {
            // idleFor advances the looper by 20 ms so posted results are delivered; the real 10 ms
            // sleep gives the request's own threads time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Fails if neither callback fired within the 15 s.
        assertTrue("no result reached the observer", seen.done);
        return seen;
    }

    @Test
    public void finishedBooksArePostedAndParsed() throws Exception {
        Seen<HttpResult<List<BookStoreTypeIBean>>> seen = observe(new FinishBookRepository().loadFinishBooks("0", 1));
        assertNull(seen.failure);
        HttpResult<List<BookStoreTypeIBean>> result = seen.success;
        // 100 is the success code the envelope carries for this request.
        assertEquals(100, result.getCode());
        List<BookStoreTypeIBean> items = result.getData();
        assertEquals(2, items.size());
        assertEquals("1002", items.get(0).getLocalBookStoreCellBean().getBookId());
        assertEquals("1004", items.get(1).getLocalBookStoreCellBean().getBookId());
        // The second item's local position is 1, its index in the parsed list.
        assertEquals(1, items.get(1).getLocalPosition());
    }

    @Test
    public void serverCodesAndHttpErrorsReachOnFailure() throws Exception {
        Calls calls = HttpManager.Companion.createApi(Calls.class);
        Map<String, Object> params = new HashMap<>();
        params.put("address", "none");

        ResponseException refused = observe(calls.walletAccount(params)).failure;
        assertNotNull(refused);
        assertEquals(152, refused.getCode());
        assertEquals("请先登录", refused.getMsg());
        // A server error code reaches onFailure but is not flagged as a request exception, unlike
        // the failed request below.
        assertFalse("a server code is no exception of the request", refused.isResponseException());

        ResponseException missing = observe(calls.missing(params)).failure;
        // -1 marks a request that failed, with no server code, and isResponseException is true for
        // it.
        assertEquals(-1, missing.getCode());
        assertTrue(missing.isResponseException());
    }
}
