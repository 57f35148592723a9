/*
 * Drives BookDetailActivity under Robolectric. Each test starts the activity from the intent
 * another screen fired, then checks what it shows and what each of its actions starts. Every path
 * goes through open. It asserts that the captured intent targets BookDetailActivity, builds the
 * activity from that same intent, and waits until the book name view holds the expected title.
 * openFromStore first fires the intent through RouteLauncher from a DetailBackend host. Actions
 * are checked by clicking a view and popping the next started intent from a Robolectric shadow, so
 * each intent can be read once and the order of reads matters.
 */
package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tortemex.fread.app.router.UriRouter;
import com.tortemex.fread.bookstore.DetailBackend;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.route.RouteLauncher;
import com.tortemex.fread.bookview.shelf.ShelfManager;
import com.tortemex.fread.bookview.view.batchbuy.BatchBuyDialog;
import com.tortemex.fread.bookview.view.batchbuy.DownloadDialog;
import com.tortemex.fread.bookview.view.batchbuy.DownloadQueueState;
import com.tortemex.fread.bookview.view.download.manager.DownloadManager;
import com.tortemex.fread.bookview.view.activity.FYCatalogMarkActivity;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.usercenter.UcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The book detail page, opened from the store and from a fread:// link, and its actions. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    static {
        // Runs once when the class loads, before any test method, so DetailBackend.SERVER.store()
        // is called ahead of every activity these tests build.
        DetailBackend.SERVER.store();
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView.
     */
    static String text(BookDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Builds the detail screen from the intent the program started, and waits for the book. */
    static BookDetailActivity open(Intent started, final String bookName) {
        // Checking the intent before building turns a wrong or absent route into a plain assertion
        // message instead of a failure inside Robolectric.
        assertNotNull("a screen was started", started);
        assertEquals(BookDetailActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so loading begins here with
        // the extras of the routed intent.
        final BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class, started).setup().get();
        // The whole name text must equal bookName, so any extra text in that view keeps the wait
        // from ending.
        DetailBackend.await("book shown", () -> bookName.equals(text(a, R.id.tv_book_name)));
        return a;
    }

    static BookDetailActivity openFromStore(String bookId, String bookName) {
        DetailBackend.Host host = DetailBackend.host();
        // The store route is exercised end to end, and getNextStartedActivity pops the intent so
        // later reads see only later starts.
        RouteLauncher.startBookDetail(host, bookId);
        return open(shadowOf(host).getNextStartedActivity(), bookName);
    }

    @Test
    public void storeOpensTheServersBookAndItsActionsWork() {
        BookDetailActivity a = openFromStore("1001", "山间小路");
        // Only the prefix is compared, so the author view may hold more after the name.
        assertTrue(text(a, R.id.tv_book_author).startsWith("林小禾"));
        assertEquals("一个离开城市的年轻人，在山村小学里找回了自己。", text(a, R.id.tv_content));
        assertEquals("第四章 信", text(a, R.id.tv_chapter_name));
        assertEquals("全本30书币", text(a, R.id.tv_single_price));
        // two comments on the server (one with a reply): three in all
        assertEquals("共3条", text(a, R.id.tv_comment_num));
        // With the count at three, the first comment slot must show while the third stays gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.v_commet_one).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.v_commet_three).getVisibility());
        assertEquals(3, ((android.view.ViewGroup) a.findViewById(R.id.recommend_book_float_layout)).getChildCount());

        // read: the reader opens at the book
        a.findViewById(R.id.tv_read_btn).performClick();
        Intent read = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tortemex.fread.bookview.view.BookViewActivity", read.getComponent().getClassName());
        // The reader takes the book id inside the bundle extra keyed "BookActivity", not as a
        // top-level extra.
        assertEquals("1001", read.getBundleExtra("BookActivity").getString("bookId"));

        // add to shelf: the book is in the shelf database and the button says so
        assertEquals("加入书架", text(a, R.id.tv_add_shelf));
        a.findViewById(R.id.ll_add_shelf_btn).performClick();
        // A one-slot array lets the callback lambda store its result, since locals captured by a
        // lambda must be effectively final.
        final Object[] shelf = new Object[1];
        DetailBackend.await("book on the shelf", () -> {
            // Each re-check starts a new lookup, and the wait ends once any lookup has stored a
            // non-null result for 1001.
            ShelfManager.getInstance().loadBookInfo("1001", result -> shelf[0] = result);
            return shelf[0] != null;
        });
        // The button label is awaited separately, because the database write and the label change
        // are checked on their own.
        DetailBackend.await("button updated", () -> "已在书架".equals(text(a, R.id.tv_add_shelf)));

        // catalog: the book's chapter list opens; a chapter chosen there opens in the reader
        a.findViewById(R.id.ll_directory_btn).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The catalog start is looked for on the application's shadow, not on the activity's.
        Intent catalog = shadowOf(app).getNextStartedActivity();
        assertNotNull("catalog opened", catalog);
        assertEquals(FYCatalogMarkActivity.class.getName(), catalog.getComponent().getClassName());
        FYCatalogMarkActivity chapters = Robolectric.buildActivity(FYCatalogMarkActivity.class, catalog).setup().get();
        ListView list = chapters.findViewById(R.id.list_view);
        // The adapter must exist and list exactly four chapters before a row can be tapped.
        DetailBackend.await("chapters listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // Clicking position 1, the second row, must yield chapterNum 2, so the reader's chapter
        // number is one more than the list position.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent reader = shadowOf(chapters).getNextStartedActivity();
        assertEquals("com.tortemex.fread.bookview.view.BookViewActivity", reader.getComponent().getClassName());
        assertEquals(2, reader.getBundleExtra("BookActivity").getInt("chapterNum"));
    }

    @Test
    public void deepLinkOpensTheBookWithItsPrice() {
        DetailBackend.Host host = DetailBackend.host();
        // The link carries type=bookDetail and id=1003, and the UriRouter singleton must turn it
        // into a BookDetailActivity start on the host.
        UriRouter.getInstance().dispatch(host, Uri.parse("fread://fyreader?type=bookDetail&id=1003"));
        BookDetailActivity a = open(shadowOf(host).getNextStartedActivity(), "星河旅人");
        // Book 1003 shows a per-chapter price, while 1001 above showed a whole-book price.
        assertEquals("20书币/章", text(a, R.id.tv_single_price));
        assertEquals("第五章 归航", text(a, R.id.tv_chapter_name));
    }

    @Test
    public void vipBookShowsTheGiftIconAndLimitedFreeBookItsCountdown() throws InterruptedException {
        // both books are opened logged out, so their catalogs are stored for no user
        BookDetailActivity batch = openFromStore("1003", "星河旅人");
        // 1003 is opened first and kept in batch for the batch purchase at the end, and 1002 is
        // the book that shows the gift icon.
        BookDetailActivity vip = openFromStore("1002", "灯塔守望者");
        assertTrue("gift icon seen", vip.findViewById(R.id.img_give).isShown());
        assertEquals("批量下载", text(vip, R.id.tv_subscribe));
        // isShown is false when the icon or any ancestor is hidden, so either case passes for
        // 1001.
        assertFalse(openFromStore("1001", "山间小路").findViewById(R.id.img_give).isShown());

        // subscribe: the batch download is offered (mobile data asks first), the whole book asks
        // for a login, and after it the download counts the book's chapters and its progress
        // stands in the button's place until the download ends
        vip.findViewById(R.id.rl_subscribe_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DetailBackend.await("whole book offered", () -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        DetailBackend.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "全本下载").performClick();
        // The whole-book tap must have started a login screen, which is built from that intent and
        // then agreed to and submitted with the stub credentials.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(vip).getNextStartedActivity()).setup().get();
        UcTestSupport.agree(login);
        UcTestSupport.submitLogin(login, "reader01", "read1234");
        DetailBackend.await("download offered", () -> ShadowDialog.getLatestDialog() instanceof DownloadQueueState);
        // The range 1-3 here matches the isDownloaded("1002", 3) check after the loop.
        assertNotNull(DetailBackend.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "《灯塔守望者》已购买，可下载第1-3章"));
        DetailBackend.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载").performClick();
        View button = vip.findViewById(R.id.rl_subscribe_content);
        View progress = vip.findViewById(R.id.rl_download_view);
        // The main looper is run one task at a time, so the views can be checked between tasks and
        // the brief progress state is not skipped.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        boolean progressSeen = false;
        // Ten-second deadline; the assertion below fails once it passes.
        long end = System.currentTimeMillis() + 10000;
        // Loops until progress has been seen at least once and the button is shown again.
        while (!progressSeen || !button.isShown()) {
            assertTrue("download shown and ended", System.currentTimeMillis() < end);
            // When nothing is queued, the thread sleeps 10 ms so background work can post more
            // tasks.
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
            // progressSeen is latched with |=, so one task boundary with progress shown, the
            // button hidden and the tips reading "正在下载" is enough.
            progressSeen |= progress.isShown() && !button.isShown() && "正在下载".equals(text(vip, R.id.tv_download_tips));
        }
        assertFalse(progress.isShown());
        // Chapter 3 is the last of the three chapters the dialog announced.
        assertTrue(DownloadManager.isDownloaded("1002", 3));

        // a batch of 1003 bought after that login is downloaded
        batch.findViewById(R.id.rl_subscribe_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button answers the first dialog, and the batch dialog must follow it.
        DetailBackend.await("batch offered", () -> ShadowDialog.getLatestDialog() instanceof BatchBuyDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_bottom_btn).performClick();
        // The batch for 1003 is bought under the login made for 1002 above.
        DetailBackend.await("batch downloaded", () -> DownloadManager.isDownloaded("1003", 3));

        BookDetailActivity free = openFromStore("1004", "雨后的城");
        // 1004 must show its countdown view.
        assertEquals(View.VISIBLE, free.findViewById(R.id.count_down_view).getVisibility());
    }

    @Test
    public void unknownBookShowsTheEmptyPage() {
        // Built from a bare intent holding only the book id, because open would wait for a book
        // name that never comes.
        BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent().putExtra(BookDetailActivity.INTENT_KEY_BOOK_ID, "9999")).setup().get();
        // The wait ends only when the empty layout is visible and the name view is empty.
        DetailBackend.await("error page", () -> a.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE
                && "".equals(text(a, R.id.tv_book_name)));
        // the book's actions need a login: a logged-out comment asks for it
        a.findViewById(R.id.tv_send_comment).performClick();
        // Logged out, the comment action starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
