/*
 * Runs the reader's purchase paths against the stub server's store. openVipChapter logs in, opens
 * book 1003 at chapter 3 and waits for the chapter buy dialog; openWholeBookOffer opens book 1001
 * at chapter 4 and waits for a newly shown BuyBookDialog. Each test opens a reader twice: it
 * destroys the first controller, sets the user's balance directly in the server store, then opens
 * the reader again and checks the outcome and the balance the store holds afterwards. The
 * controller field connects the helpers with tearDown, which destroys whichever reader was opened
 * last.
 */
package com.tortemex.fread.bookview.view;

import static com.tortemex.fread.bookview.ReaderTestSupport.SERVER;
import static com.tortemex.fread.bookview.ReaderTestSupport.pageText;
import static com.tortemex.fread.bookview.ReaderTestSupport.startNextReader;
import static com.tortemex.fread.bookview.ReaderTestSupport.waitFor;
import static com.tortemex.fread.bookview.ReaderTestSupport.waitForChapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.ReaderTestSupport;
import com.tortemex.fread.bookview.shelf.BookViewHelper;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.bookview.view.batchbuy.BuyBookDialog;
import com.tortemex.fread.bookview.view.batchbuy.BuyChapterDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * A VIP chapter not bought shows the buy dialog; without balance the buy button
 * goes to recharge, with balance (given by the server's store) it buys and the chapter opens;
 * the batch buy lists the server's offers. A book sold whole offers the whole-book purchase instead:
 * bought with the coins held, sent to recharge without them.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyChapterTest {

    /**
     * Set by the helpers, so tearDown can destroy the last reader; it stays null when a test fails
     * before a reader starts.
     */
    private ActivityController<BookViewActivity> controller;

    @Before
    public void setUp() {
        // Registers the app context and the reader's services before each test starts any screen.
        ReaderTestSupport.initApp();
    }

    @After
    public void tearDown() {
        // A null controller means no reader was started, so there is nothing to tear down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private BookViewActivity openVipChapter(String user, String password) {
        // Cleared first, so that if opening the reader again fails, tearDown does not destroy a
        // controller the test already destroyed.
        controller = null;
        ReaderTestSupport.login(user, password);
        BookViewHelper.startBookViewAtChapter(ReaderTestSupport.host(), "1003", 3);
        controller = startNextReader();
        final BookViewActivity reader = controller.get();
        // A chapter not yet bought opens the buy dialog instead of the text.
        waitFor("buy dialog", () -> reader.getPayDialog() != null && reader.getPayDialog().isShowing());
        // The chapter file must not exist yet, which shows that the text comes only from the
        // purchase below.
        assertFalse(new File(BookViewHelper.getChapterFilePath("1003", 3)).exists());
        return reader;
    }

    @Test
    public void payBlockRechargesWithoutBalanceAndUnlocksWithBalance() {
        BookViewActivity reader = openVipChapter("reader02", "pass5678");
        BuyChapterDialog dialog = reader.getPayDialog();
        Button buy = dialog.findViewById(R.id.fy_buy_chapter_layout_btn_buy);
        buy.performClick();
        Intent next = shadowOf(reader).getNextStartedActivity();
        // With a zero balance, the buy button starts the recharge screen instead of buying.
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().endsWith("RechargeActivity"));
        // The refused purchase leaves the store balance at zero.
        assertEquals(0, SERVER.store().user("reader02").balance);

        controller.pause().stop().destroy();
        // Sets the balance directly in the server store; it takes effect for the reader opened
        // next.
        SERVER.store().user("reader02").balance = 100;
        reader = openVipChapter("reader02", "pass5678");
        reader.getPayDialog().findViewById(R.id.fy_buy_chapter_layout_btn_buy).performClick();
        waitForChapter(reader, 3);
        // Only checks that some coins were charged, not an exact price.
        assertTrue(SERVER.store().user("reader02").balance < 100);
        assertFalse(pageText(reader).isEmpty());
    }

    @Test
    public void batchBuyListsTheServersOffers() {
        BookViewActivity reader = openVipChapter("reader01", "read1234");
        reader.getPayDialog().findViewById(R.id.fy_buy_chapter_layout_btn_buy_batch).performClick();
        // The batch dialog is read from the reader's field once it is showing.
        waitFor("batch dialog", () -> reader.batchBuyDialog != null && reader.batchBuyDialog.isShowing());
        RecyclerView offers = reader.batchBuyDialog.findViewById(R.id.recycler_view);
        // Any offer the server returns is enough to pass.
        assertTrue(offers.getAdapter().getItemCount() > 0);
    }

    /**
     * Book 1001 is sold whole; its chapter 4 is VIP.
     */
    private BuyBookDialog openWholeBookOffer(String user, String password) {
        // Remembers the latest dialog before opening, so the second opening in a test waits for a
        // new BuyBookDialog and does not accept the one left from the first opening.
        final Dialog before = ShadowDialog.getLatestDialog();
        ReaderTestSupport.login(user, password);
        BookViewHelper.startBookViewAtChapter(ReaderTestSupport.host(), "1001", 4);
        controller = startNextReader();
        waitFor("whole-book dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof BuyBookDialog && ShadowDialog.getLatestDialog().isShowing());
        return (BuyBookDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void wholeBookBoughtWithCoinsHeldAndRechargedWithout() {
        // A reader of its own, with an empty purse.
        SERVER.store().addUser("wholebook", "whole123");
        BuyBookDialog dialog = openWholeBookOffer("wholebook", "whole123");
        // The server refuses the purchase: the recharge centre opens; the charge button opens the
        // recharge page.
        final BookViewActivity reader = controller.get();
        // With an empty purse, the server refuses the whole-book purchase.
        dialog.findViewById(R.id.fy_buy_book_layout_btn_buy).performClick();
        waitFor("recharge centre", () -> {
            // Peeks at the intent so it stays queued until the wait is over.
            Intent next = shadowOf(reader).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith("RechargeActivity");
        });
        // Takes the recharge intent out of the queue, so the next read returns the intent started
        // by the charge button.
        shadowOf(reader).getNextStartedActivity();
        View charge = dialog.findViewById(R.id.fy_buy_book_layout_btn_charge);
        // Without coins, the charge button is shown.
        assertEquals(View.VISIBLE, charge.getVisibility());
        charge.performClick();
        Intent recharge = shadowOf(reader).getNextStartedActivity();
        assertEquals(MainBrowserActivity.class.getName(), recharge.getComponent().getClassName());
        // MainBrowserActivity gets its URL from a bundle stored under its own class name.
        String url = recharge.getBundleExtra(MainBrowserActivity.class.getName()).getString(MainBrowserActivity.KEY_URL);
        assertTrue(url, url.endsWith("/h5/recharge"));
        // The refused purchase charged nothing.
        assertEquals(0, SERVER.store().user("wholebook").balance);

        controller.pause().stop().destroy();
        SERVER.store().user("wholebook").balance = 100;
        dialog = openWholeBookOffer("wholebook", "whole123");
        // Once the user holds coins, the charge button is hidden.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.fy_buy_book_layout_btn_charge).getVisibility());
        dialog.findViewById(R.id.fy_buy_book_layout_btn_buy).performClick();
        final String bought = controller.get().getString(R.string.fy_purchase_success);
        waitFor("bought", () -> bought.equals(ShadowToast.getTextOfLatestToast()));
        // A successful purchase closes the dialog.
        assertFalse(dialog.isShowing());
        // The balance goes from 100 to 70, so the whole book cost 30 coins.
        assertEquals(70, SERVER.store().user("wholebook").balance);
    }
}
