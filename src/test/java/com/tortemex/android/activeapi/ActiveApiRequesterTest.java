package com.tortemex.android.activeapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tortemex.android.view.HomeActivity;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.TestBackend;

/**
 * Activation report: /api/app/getApiUrl hands back the campaign's book link (kept as
 * Active_Scheme) and the follow-up path, which the app then calls; Home opens the link once.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveApiRequesterTest {

    @Test
    public void reportKeepsTheBookLinkAndHomeOpensItOnce() {
        TestBackend.server().store().biLog.clear();
        new ActiveApiRequester().activate(1, "", "campaign-7");
        TestBackend.await("Active_Scheme kept", Duration.ZERO, 15,
                () -> !PreferenceUtils.getString("Active_Scheme", "").isEmpty());
        assertEquals("fread://fyreader?type=bookDetail&id=1001", PreferenceUtils.getString("Active_Scheme", ""));
        // type 1 calls the path the answer named
        TestBackend.await("follow-up report", Duration.ZERO, 15,
                () -> TestBackend.server().store().biLog.contains("active:1"));

        assertEquals(1, bookDetailsOpenedByHome());
        assertEquals("", PreferenceUtils.getString("Active_Scheme", ""));
        assertEquals(0, bookDetailsOpenedByHome());
    }

    /** Starts Home as the app does and counts the book screens it opens for book 1001. */
    private static int bookDetailsOpenedByHome() {
        PreferenceUtils.put("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int opened = 0;
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && BookDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                assertEquals("1001", next.getStringExtra("intent_key_book_id"));
                opened++;
            }
        }
        assertNotNull(home);
        return opened;
    }
}
