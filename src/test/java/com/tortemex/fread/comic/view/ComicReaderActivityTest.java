/*
 * Drives ComicReaderActivity under Robolectric against the store behind ComicBackend.SERVER,
 * covering chapter loading, paid chapters, shelf, comments, rewards, saved reading position and
 * the first-chapter notice. Each test builds a host activity, asks ComicNavigator to start the
 * reader, takes the intent the host launched and builds the reader from it. It then waits for
 * pages to appear and checks the server's Store objects or the local BookHistoryDao. host() must
 * run before a navigator call, and reader() only after one, so that an intent is there to capture.
 * Comic "3001" is removed from the local shelf after every test so shelf state does not carry
 * over.
 */
package com.tortemex.fread.comic.view;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.comic.ComicBackend;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.comic.navigation.ComicNavigator;
import com.tortemex.fread.comic.view.adapter.PageAdapter;
import com.tortemex.fread.comic.view.dialog.CommentReplyDialog;
import com.tortemex.fread.comic.view.dialog.RewardDialog;
import com.tortemex.fread.comic.view.subscribe.SubscribeDialog;
import com.tortemex.fread.commonlib.view.other.AdDialog;
import com.tortemex.fread.database.BookHistoryDao;
import com.tortemex.fread.usercenter.view.activity.RechargeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

import static com.tortemex.fread.comic.ComicBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ComicReaderActivityTest {

    static {
        // Runs once when the class loads, before any test method; the returned store is discarded,
        // so only the call's side effect is wanted here.
        ComicBackend.SERVER.store();
    }

    /**
     * Runs after every test, failed ones included, and "3001" is the only comic any test here
     * opens or shelves.
     */
    @After
    public void leaveTheShelfEmpty() {
        // The shelf database stays open across tests (a static helper): leave no comic on it.
        new BookHistoryDao().deleteBook("3001");
    }

    /**
     * initApp is called before the host is built; setup() drives the host through create, start
     * and resume so it can launch activities.
     */
    private static AppCompatActivity host() {
        ComicBackend.initApp();
        return Robolectric.buildActivity(ComicBackend.Host.class).setup().get();
    }

    /** Starts the reader the way ComicNavigator's intent asks for it. */
    private static ActivityController<ComicReaderActivity> reader(AppCompatActivity host) {
        // The assertion fails at the source if the navigator started something other than the
        // reader; the reader is built from that same intent, so the navigator's extras reach it as
        // they are.
        Intent intent = ComicBackend.awaitStarted(host);
        assertEquals(ComicReaderActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ComicReaderActivity.class, intent).setup();
    }

    /**
     * Casts the page list's adapter to PageAdapter, so a different adapter type fails with a
     * ClassCastException.
     */
    private static PageAdapter pages(ComicReaderActivity reader) {
        return (PageAdapter) ((RecyclerView) reader.findViewById(R.id.comic_page_list)).getAdapter();
    }

    private static String title(ComicReaderActivity reader) {
        return ((TextView) reader.findViewById(R.id.comic_chapter_title)).getText().toString();
    }

    /**
     * Waits until the adapter holds exactly pageCount items and its first item contains the
     * chapter's first image path, for example num 2 giving "/files/comic/3001/2/1.png"; chapters 1
     * and 2 both have 3 pages, so the count alone could not tell them apart.
     */
    private static void awaitChapter(final ComicReaderActivity reader, final int num, final int pageCount) {
        final String path = "/files/comic/3001/" + num + "/";
        await("pages of chapter " + num, () -> pages(reader).getItemCount() == pageCount
                && pages(reader).getItem(0).contains(path + "1.png"));
    }

    private static Store.User user(String name) {
        return ComicBackend.SERVER.store().user(name);
    }

    @Test
    public void readerOpensOnTheServersChapterAndTheNextChapterLoads() {
        AppCompatActivity host = host();
        ComicNavigator.startComicReader(host, "3001");
        final ComicReaderActivity reader = reader(host).get();

        // No one logged in and nothing on the shelf: the first chapter.
        awaitChapter(reader, 1, 3);
        assertEquals("第1话 第一封信", title(reader));
        final RecyclerView list = reader.findViewById(R.id.comic_page_list);
        // At least one page view has to be laid out before the next-chapter button is pressed.
        await("pages laid out", () -> list.getChildCount() > 0);

        reader.findViewById(R.id.comic_next_chapter).performClick();
        awaitChapter(reader, 2, 3);
        assertEquals("第2话 下雨天", title(reader));

        // Share asks the server for the comic's share text and offers it.
        reader.findViewById(R.id.comic_share).performClick();
        // Passes once an AdDialog is shown after the share button is pressed.
        ComicBackend.awaitDialog(AdDialog.class);
    }

    @Test
    public void vipChapterAsksToSubscribeAndFailsForWantOfBalance() {
        AppCompatActivity host = host();
        ComicBackend.login(host, "reader02", "pass5678");
        ComicNavigator.startComicReaderAtChapter(host, "3001", 3);
        ComicReaderActivity reader = reader(host).get();

        SubscribeDialog dialog = ComicBackend.awaitDialog(SubscribeDialog.class);
        assertEquals("第3话 回信", ((TextView) dialog.findViewById(R.id.comic_subscribe_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.comic_subscribe_price)).getText().toString().contains("10"));
        // No pages are loaded while the subscribe dialog is showing.
        assertEquals(0, pages(reader).getItemCount());

        ((Button) dialog.findViewById(R.id.comic_subscribe_button)).performClick();
        // The server answers 152 (not enough coins) and the recharge centre opens.
        Intent recharge = ComicBackend.awaitStarted(reader);
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // Purchases are recorded as "comic:<id>:<chapter>"; the chapter must not appear and the
        // balance must still be 0.
        assertFalse(user("reader02").bought.contains("comic:3001:3"));
        assertEquals(0, user("reader02").balance);
        assertEquals(0, pages(reader).getItemCount());
    }

    @Test
    public void subscribingWithEnoughBalanceUnlocksTheChapter() {
        AppCompatActivity host = host();
        ComicBackend.login(host, "vipreader", "vip2468");
        // The test changes this Store.User object directly and later reads its balance back, so
        // the server updates this same object.
        Store.User vip = user("vipreader");
        vip.vipUntil = null;
        vip.scrolls = 0;
        vip.balance = 25;
        ComicNavigator.startComicReaderAtChapter(host, "3001", 3);
        ComicReaderActivity reader = reader(host).get();

        SubscribeDialog dialog = ComicBackend.awaitDialog(SubscribeDialog.class);
        assertEquals("余额：25 书币", ((TextView) dialog.findViewById(R.id.comic_subscribe_balance)).getText().toString());
        ((CheckBox) dialog.findViewById(R.id.comic_subscribe_auto)).setChecked(true);
        ((Button) dialog.findViewById(R.id.comic_subscribe_button)).performClick();

        // Chapter 3 has 2 pages, unlike chapters 1 and 2.
        awaitChapter(reader, 3, 2);
        assertFalse(dialog.isShowing());
        assertEquals(15, vip.balance);
        assertTrue(vip.bought.contains("comic:3001:3"));
    }

    @Test
    public void shelfCommentReplyAndRewardReachTheServer() {
        AppCompatActivity host = host();
        ComicBackend.login(host, "reader01", "read1234");
        ComicNavigator.startComicReaderAtChapter(host, "3001", 1);
        final ComicReaderActivity reader = reader(host).get();
        awaitChapter(reader, 1, 3);
        final Store.User u = user("reader01");

        reader.findViewById(R.id.comic_add_shelf).performClick();
        await("comic on the server's shelf", () -> u.shelfComics.contains("3001"));
        // Adding to the shelf while logged in also writes the comic to the local BookHistoryDao.
        assertNotNull(new BookHistoryDao().getComicInfo("3001"));

        reader.findViewById(R.id.comic_comment).performClick();
        CommentReplyDialog comment = ComicBackend.awaitDialog(CommentReplyDialog.class);
        submit(comment, "橘猫好可爱");
        // Posting is asynchronous, so the test waits for find to return the comment before reading
        // it.
        await("comment stored", () -> find("橘猫好可爱") != null);
        final Store.Comment posted = find("橘猫好可爱");
        assertEquals("reader01", posted.userName);

        // Opening the chapter dialog with the comment's cmID gives a reply dialog, and the reply
        // is stored on that same comment object.
        ComicNavigator.showChapterDialog(reader, posted.cmID);
        CommentReplyDialog reply = ComicBackend.awaitDialog(CommentReplyDialog.class);
        submit(reply, "同意");
        await("reply stored", () -> posted.replies.size() == 1);
        assertEquals("同意", posted.replies.get(0).content);

        final int before = u.balance;
        reader.findViewById(R.id.comic_reward).performClick();
        RewardDialog reward = ComicBackend.awaitDialog(RewardDialog.class);
        reward.findViewById(com.tortemex.android.common.R.id.custom_submit_tv_btn).performClick();
        // The default reward amount in the dialog is 10, so the balance must drop by exactly 10.
        await("reward paid", () -> u.balance == before - 10);
        boolean rewarded = false;
        // Passes if any reward in the store has target "comic:3001" and username "reader01"; the
        // OR keeps the flag true once it matches.
        for (Store.Reward r : ComicBackend.SERVER.store().rewards) {
            rewarded |= r.target.equals("comic:3001") && r.username.equals("reader01");
        }
        assertTrue(rewarded);
    }

    /**
     * The text is set before the submit click, so the dialog reads the new text when it submits.
     */
    private static void submit(CommentReplyDialog dialog, String text) {
        ((EditText) dialog.findViewById(com.tortemex.android.common.R.id.fy_comment_edt)).setText(text);
        dialog.findViewById(com.tortemex.android.common.R.id.fy_comment_submit).performClick();
    }

    /**
     * Returns the first comment on "comic:3001" whose content equals the text, or null if there is
     * none; the await calls above keep calling it until it is not null.
     */
    private static Store.Comment find(String text) {
        for (Store.Comment c : ComicBackend.SERVER.store().commentsOf("comic:3001")) {
            if (c.content.equals(text)) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void readingPositionIsSavedAndTheComicReopensThere() {
        AppCompatActivity host = host();
        ComicBackend.login(host, "reader01", "read1234");
        ComicNavigator.startComicReaderAtChapter(host, "3001", 2);
        ActivityController<ComicReaderActivity> first = reader(host);
        final ComicReaderActivity reader = first.get();
        awaitChapter(reader, 2, 3);
        final Store.User u = user("reader01");
        // Opening chapter 2 first records offset 0; waiting for this keeps the later offset-1
        // check from being met by an earlier write.
        await("history of chapter 2", () -> u.history.containsKey("comic:3001")
                && u.history.get("comic:3001").chapterNum == 2 && u.history.get("comic:3001").elementOffset == 0);

        final RecyclerView list = reader.findViewById(R.id.comic_page_list);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        await("history at page 2", () -> u.history.get("comic:3001").elementOffset == 1);
        // The first reader is torn down completely before the comic is opened again.
        first.pause().stop().destroy();

        // startComicReader names no chapter, so chapter 2 and page 2 can only come from the saved
        // history.
        ComicNavigator.startComicReader(host, "3001");
        final ComicReaderActivity again = reader(host).get();
        awaitChapter(again, 2, 3);
        assertEquals("第2话 下雨天", title(again));
        final LinearLayoutManager manager = (LinearLayoutManager) ((RecyclerView) again.findViewById(R.id.comic_page_list)).getLayoutManager();
        await("back at page 2", () -> manager.findFirstVisibleItemPosition() == 1);
    }

    @Test
    public void withoutLoginTheShelfKeepsThePositionAndTheComicReopensThere() {
        AppCompatActivity host = host();
        ComicNavigator.startComicReaderAtChapter(host, "3001", 2);
        ActivityController<ComicReaderActivity> first = reader(host);
        ComicReaderActivity reader = first.get();
        awaitChapter(reader, 2, 3);
        reader.findViewById(R.id.comic_add_shelf).performClick();
        await("comic on the shelf", () -> new BookHistoryDao().getComicInfo("3001") != null);
        final RecyclerView list = reader.findViewById(R.id.comic_page_list);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        await("page 2 on top", () -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 1);
        first.pause().stop().destroy();
        // Checked as soon as destroy returns, with no waiting, so the shelf row holds chapter 2
        // and page offset 1 by the end of teardown.
        assertEquals(2, new BookHistoryDao().getComicInfo("3001").getChapterNum());
        assertEquals(1, new BookHistoryDao().getComicInfo("3001").getChapterOffset());

        ComicNavigator.startComicReader(host, "3001");
        final ComicReaderActivity again = reader(host).get();
        awaitChapter(again, 2, 3);
        final LinearLayoutManager manager = (LinearLayoutManager) ((RecyclerView) again.findViewById(R.id.comic_page_list)).getLayoutManager();
        await("back at page 2", () -> manager.findFirstVisibleItemPosition() == 1);
    }

    @Test
    public void runningOffTheFirstChapterShowsTheServersNoticeAndReadingGoesOn() {
        AppCompatActivity host = host();
        ComicNavigator.startComicReaderAtChapter(host, "3001", 1);
        ComicReaderActivity reader = reader(host).get();
        awaitChapter(reader, 1, 3);

        reader.findViewById(R.id.comic_prev_chapter).performClick();
        await("notice", () -> ComicBackend.lastToast().equals("已经是第一话了"));
        assertEquals("第1话 第一封信", title(reader));

        reader.findViewById(R.id.comic_next_chapter).performClick();
        awaitChapter(reader, 2, 3);
    }
}
