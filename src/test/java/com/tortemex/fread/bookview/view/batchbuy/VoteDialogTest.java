/*
 * Votes for book 1002 twice from its detail page, logged in, and checks that the server counts one
 * vote and that the second attempt shows a refusal toast. vote opens the dialog from the weekly
 * vote button, waits for the showing dialog and its type 1 page, and clicks that page's vote
 * button; dialog and page return null until each is ready, which the wait relies on.
 */
package com.tortemex.fread.bookview.view.batchbuy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.tortemex.fread.bookstore.DetailBackend;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.bookview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A recommend vote from the book detail page counts once; a second gets the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class VoteDialogTest {

    static {
        // The server's store is reached once, when the class loads, before any test method runs.
        DetailBackend.SERVER.store();
    }

    /** Opens the vote dialog from the detail page's weekly (recommend) button and votes on its first option. */
    private static void vote(BookDetailActivity a) {
        a.findViewById(com.tortemex.fread.bookstore.R.id.rl_weeks_vote).performClick();
        // Polls until a showing VoteDialog exists and its type 1 page has a view, so the button
        // below can be found.
        DetailBackend.await("vote dialog", () -> dialog(a) != null && page(dialog(a)) != null);
        page(dialog(a)).getView().findViewById(R.id.btn_vote).performClick();
    }

    private static VoteDialog dialog(BookDetailActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only a dialog that is currently showing counts; one still being created or already
            // dismissed is passed over.
            if (f instanceof VoteDialog && ((VoteDialog) f).getDialog() != null && ((VoteDialog) f).getDialog().isShowing()) {
                return (VoteDialog) f;
            }
        }
        return null;
    }

    /** The recommend page (type 1) of the dialog, once its view is made. */
    private static Fragment page(VoteDialog d) {
        for (Fragment f : d.getChildFragmentManager().getFragments()) {
            // Pages without arguments or without a view yet are skipped.
            if (f.getArguments() != null && f.getArguments().getInt("key_type") == 1 && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void voteCountsOnceAndTheSecondIsRefused() {
        DetailBackend.Host host = DetailBackend.host();
        // The login comes before the detail page is built, so the page opens with a user.
        DetailBackend.login(host, "reader01", "read1234");
        final BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent().putExtra(BookDetailActivity.INTENT_KEY_BOOK_ID, "1002")).setup().get();
        DetailBackend.await("book shown", () -> a.findViewById(com.tortemex.fread.bookstore.R.id.tv_book_name).isShown());

        vote(a);
        // The first vote is reported through the success toast text of the app's own string.
        DetailBackend.await("vote reported", () -> a.getString(R.string.fy_vote_success_toast).equals(DetailBackend.latestToast()));
        // The server counts exactly one vote for book 1002.
        assertEquals(Integer.valueOf(1), DetailBackend.SERVER.store().bookVotes.get("1002"));

        vote(a);
        // The second vote shows the server's refusal text as the latest toast.
        DetailBackend.await("refusal shown", () -> "今天已经为这本书投过票了".equals(DetailBackend.latestToast()));
        // The count stays at one after the refusal.
        assertEquals(Integer.valueOf(1), DetailBackend.SERVER.store().bookVotes.get("1002"));
    }
}
