/*
 * Runs the red packet and app config tasks against the stub backend as a logged-in user and checks
 * what each task hands to its callback. Each task is only constructed and never called afterwards,
 * so construction is what sends the request. The test then blocks on the callback until a result
 * or a message arrives. The steps run in order: event, info, a claim with the id that info
 * returned, a second claim with the same id, then config.
 */
package com.tortemex.fread.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.model.AppConfigInfo;
import com.tortemex.fread.commonlib.model.RedPacketEventInfo;
import com.tortemex.fread.commonlib.model.RedPacketInfo;
import com.tortemex.fread.usercenter.UcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.TestBackend;

/** Reading red packet (event, info, claim) and app config: each reaches its route and its callback gets the answer. */
@RunWith(RobolectricTestRunner.class)
public class OperationTasksTest {

    /** Collects the one answer of a task. */
    private static class Answer implements ResultCallback<Object> {
        /**
         * Set by onResult; a task that answers with a message leaves it null.
         */
        Object result;
        String message;

        @Override
        public void onResult(Object result) {
            this.result = result;
        }

        @Override
        public void onMessage(String msg) {
            // A null message becomes "" so that await still sees that an answer came.
            message = msg == null ? "" : msg;
        }

        Answer await(String what) {
            // Polls through TestBackend until either field is non-null; the label names the wait
            // in its failure.
            TestBackend.await(what, Duration.ZERO, 15, () -> result != null || message != null);
            return this;
        }
    }

    @Test
    public void redPacketAndConfigTasksGetTheirAnswers() {
        // Makes sure the stub server is running before the login and the tasks use it.
        TestBackend.server();
        UcTestSupport.Host host = Robolectric.buildActivity(UcTestSupport.Host.class).setup().get();
        TestBackend.login(host, "reader02", "pass5678");

        Answer a = new Answer();
        new RedPacketEventTask(host, a);
        RedPacketEventInfo event = (RedPacketEventInfo) a.await("red packet event").result;
        assertTrue(event.isOpen());
        assertEquals(30, event.getReadtime());

        a = new Answer();
        new RedPacketInfoTask(host, a);
        RedPacketInfo info = (RedPacketInfo) a.await("red packet info").result;
        assertEquals("5", info.getScrolls());

        // A fresh Answer per claim, so the second claim's message cannot be confused with the
        // first claim's result.
        Answer claim = new Answer();
        new RedPacketTask(host, info.getRedPacketId(), claim);
        claim.await("red packet claim");
        assertEquals("获得5书券", claim.result);
        // The same packet id a second time: the answer comes as a message, not a result.
        Answer again = new Answer();
        new RedPacketTask(host, info.getRedPacketId(), again);
        again.await("second claim");
        assertEquals("红包已领取", again.message);

        Answer config = new Answer();
        new AppConfigTask(host, config);
        config.await("app config");
        AppConfigInfo appConfig = (AppConfigInfo) config.result;
        // The config points the app at the stub server, so later calls stay local.
        assertEquals(TestBackend.server().baseUrl(), appConfig.getString("apiUrl"));
    }
}
