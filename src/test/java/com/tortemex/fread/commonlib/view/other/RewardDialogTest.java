/*
 * Opens a book's detail page and its reward dialog through openReward: host, login, detail page,
 * wait for the book name, click reward, wait for the RewardDialog. The first test uses a user with
 * balance 0 and checks the server's amounts 10, 100 and 500, the recharge prompt, and that no
 * reward is stored. The second picks the 100 amount and checks that the dialog closes, the success
 * toast appears and the balance is charged.
 */
package com.tortemex.fread.commonlib.view.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.tortemex.android.common.R;
import com.tortemex.fread.bookstore.DetailBackend;
import com.tortemex.fread.bookstore.view.BookDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Rewarding the author from the book detail page. */
@RunWith(RobolectricTestRunner.class)
public class RewardDialogTest {

    static {
        DetailBackend.SERVER.store();
    }

    /** Logs in, opens the detail page of the book and its reward dialog. */
    private static RewardDialog openReward(String user, String password, String bookId) {
        // The login happens before the detail page is built, so that page and its dialog start as
        // the logged-in user.
        DetailBackend.Host host = DetailBackend.host();
        DetailBackend.login(host, user, password);
        final BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent().putExtra(BookDetailActivity.INTENT_KEY_BOOK_ID, bookId)).setup().get();
        DetailBackend.await("book shown", () -> a.findViewById(com.tortemex.fread.bookstore.R.id.tv_book_name).isShown());
        a.findViewById(com.tortemex.fread.bookstore.R.id.ll_reward_btn).performClick();
        // The cast on return only holds because the wait ended with a showing RewardDialog as the
        // latest dialog.
        DetailBackend.await("reward dialog", () -> ShadowDialog.getLatestDialog() instanceof RewardDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (RewardDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(RewardDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void rewardListsTheServersAmountsAndFailsWithoutBalance() {
        RewardDialog dialog = openReward("reader02", "pass5678", "1003");
        assertEquals("10", text(dialog, R.id.reward_pay_tv1));
        assertEquals("100", text(dialog, R.id.reward_pay_tv2));
        assertEquals("500", text(dialog, R.id.reward_pay_tv3));
        // The balance row shows reader02's balance of 0 as text.
        assertEquals("0", text(dialog, R.id.reward_pay_account));
        int rewards = DetailBackend.SERVER.store().rewards.size();

        dialog.findViewById(R.id.custom_submit_tv_btn).performClick();
        // Checked right after the click with no waiting, so the recharge prompt appears during the
        // click and no reward is sent.
        assertEquals(dialog.getContext().getString(R.string.fy_recharge_first), DetailBackend.latestToast());
        assertEquals(rewards, DetailBackend.SERVER.store().rewards.size());
        assertEquals(0, DetailBackend.SERVER.store().user("reader02").balance);
    }

    @Test
    public void affordableRewardIsPaidFromTheBalance() {
        final RewardDialog dialog = openReward("reader01", "read1234", "1004");
        // The balance is read from the store before paying, and the dialog must show the same
        // number.
        final int balance = DetailBackend.SERVER.store().user("reader01").balance;
        assertEquals(String.valueOf(balance), text(dialog, R.id.reward_pay_account));
        // the second amount (100) is chosen
        dialog.findViewById(R.id.reward_pay_2).performClick();
        dialog.findViewById(R.id.custom_submit_tv_btn).performClick();
        // The dialog closes only when the reward is done, so the balance and toast are checked
        // after that.
        DetailBackend.await("reward done", () -> !dialog.isShowing());
        assertEquals(dialog.getContext().getString(R.string.fy_reward_success), DetailBackend.latestToast());
        assertEquals(balance - 100, DetailBackend.SERVER.store().user("reader01").balance);
        // Checked as "at least 100", not an exact sum, so rewards the store already holds for
        // "book:1004" do not break it.
        assertTrue(DetailBackend.SERVER.store().rewardTotal("book:1004") >= 100);
    }
}
