/*
 * Sends a user-activation form through UserActiveRequest from a minimal host activity, then polls
 * the main looper for the parsed answer. The callback writes either the account map or a
 * code-and-message string into a one-slot array, and the wait watches that slot. The assertions
 * then read the returned map and the stub server's stored user record.
 */
package com.tortemex.android.request;

import static org.junit.Assert.assertEquals;

import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.usercenter.UcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import stubserver.TestBackend;

/** User activation: the form reaches /api/user/active and the callback gets the parsed account. */
@RunWith(RobolectricTestRunner.class)
public class UserActiveRequestTest {

    @Test
    public void activationReachesTheServerAndAnswersTheAccount() {
        // Called to bring up the JVM's single stub server before any request is built.
        TestBackend.server();
        UcTestSupport.Host host = Robolectric.buildActivity(UcTestSupport.Host.class).setup().get();
        // One-slot array so the anonymous callback can publish a result to the polling lambda; on
        // failure it holds a String, and the Map cast below then throws.
        final Object[] answer = new Object[1];
        new UserActiveRequest(AppConfig.getUserSessionKey(), "newreader", "pw123456", 2)
                .load(host, new HttpResultParser<Map>() {
                    @Override
                    public void onSuccess(Map account) {
                        answer[0] = account;
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        answer[0] = code + " " + desc;
                    }
                });
        TestBackend.await("activation answer", Duration.ZERO, 15, () -> answer[0] != null);
        Map account = (Map) answer[0];
        assertEquals("newreader", account.get("username"));
        // The sex code arrives as a JSON number, so it is compared through Number.intValue.
        assertEquals(2, ((Number) account.get("sex")).intValue());
        // The stub stored the password exactly as the form sent it.
        assertEquals("pw123456", TestBackend.server().store().user("newreader").password);
    }
}
