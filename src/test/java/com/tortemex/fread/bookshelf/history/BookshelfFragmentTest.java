/*
 * Drives the shelf tab end to end: ShelfHost puts the fragment from BookshelfFactory into a bare
 * activity, and books go in through ShelfManager as the app adds them. Assertions read the grid's
 * views, the BookHistoryDao database, and the stub server's per-user history and sessions.
 * Loading, saving and HTTP finish on other threads, so waitFor keeps advancing the main looper and
 * probing until a value appears, while idle only runs posted UI work. setUp clears the session
 * key, server history, database and recorded tab requests, and tearDown ends the activity, so no
 * test sees another's books or clicks.
 */
package com.tortemex.fread.bookshelf.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.android.FYApplication;
import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.bookshelf.api.BookshelfFactory;
import com.tortemex.fread.bookview.shelf.ShelfManager;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.database.BookHistoryDao;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.mvp.MvpAppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.TestBackend;

/**
 * The shelf tab of Home and its reading-history panel, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FYApplication.class)
public class BookshelfFragmentTest {

    /** Library resource classes the screens load (named so a partial compile includes them). */
    static final Class<?>[] LIBRARY_R = {
            androidx.appcompat.R.class,
            androidx.appcompat.resources.R.class,
            androidx.core.R.class,
            androidx.fragment.R.class,
            androidx.recyclerview.R.class,
            androidx.viewpager.R.class
    };

    private static StubServer server() {
        return TestBackend.server();
    }

    @Before
    public void setUp() {
        // Overwrites any session key stored by an earlier test's login; only tests that call login
        // set one again.
        PreferenceUtils.putString("sessionKey", "");
        server().store().user("reader01").history.clear();
        new BookHistoryDao().clearAll();
        // TABS is static and outlives each test, so it is emptied for the tab assertion in
        // addBookSlotAsksForStoreTab.
        ShelfHost.TABS.clear();
    }

    @After
    public void tearDown() {
        // host stays null if a test fails before openShelf; the calls follow the lifecycle order
        // pause, stop, destroy.
        if (host != null) {
            host.pause().stop().destroy();
        }
    }

    @Test
    public void addedBooksShowWithNamesAndUpdateMark() {
        addToShelf("1001", "山间小路", 2, 0);   // the server has 4 chapters
        addToShelf("1002", "灯塔守望者", 3, 0); // all 3 known
        BookshelfFragment shelf = openShelf();

        // The cell is awaited first; the update mark is polled separately because it may change
        // after the cell is shown.
        View updated = waitFor(() -> cell(shelf, "山间小路"));
        View current = cell(shelf, "灯塔守望者");
        assertNotNull(current);
        // waitFor stops on any non-null value, so a boolean condition is written as true-or-null.
        // The mark is expected only where the recorded chapter count (2) is below the server's
        // (4).
        waitFor(() -> updated.findViewById(R.id.history_update_mark).getVisibility() == View.VISIBLE ? true : null);
        assertEquals(View.GONE, current.findViewById(R.id.history_update_mark).getVisibility());
    }

    @Test
    public void editModeSelectAllDeleteEmptiesGridAndDatabase() {
        addToShelf("1001", "山间小路", 4, 0);
        addToShelf("1002", "灯塔守望者", 3, 0);
        BookshelfFragment shelf = openShelf();
        View cell = waitFor(() -> cell(shelf, "山间小路"));

        // A long press on a cover switches the grid into edit mode, which shows the bottom delete
        // bar checked below.
        cell.findViewById(R.id.history_scroll_iv).performLongClick();
        idle();
        View root = shelf.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.home_bottom_delete_lay).getVisibility());
        root.findViewById(R.id.shelf_selectall).performClick();
        root.findViewById(R.id.home_bottom_tv_btn).performClick();
        idle();

        // The grid empties at once, but the database rows are removed off the main thread, hence
        // waitFor rather than a direct check.
        assertTrue(bookNames(shelf).isEmpty());
        assertEquals(View.GONE, root.findViewById(R.id.home_bottom_delete_lay).getVisibility());
        waitFor(() -> new BookHistoryDao().getAllBooks().isEmpty() ? true : null);
    }

    @Test
    public void deleteRemovesOnlyTheTickedBookAndBackLeavesEditMode() {
        addToShelf("1001", "山间小路", 4, 0);
        addToShelf("1002", "灯塔守望者", 3, 0);
        BookshelfFragment shelf = openShelf();
        View cell = waitFor(() -> cell(shelf, "山间小路"));
        cell.findViewById(R.id.history_scroll_iv).performLongClick();
        idle();

        // Only the second book's edit tick is set, so the delete must keep 山间小路 in both the grid
        // and the database.
        cell(shelf, "灯塔守望者").findViewById(R.id.rl_history_scroll_edit_iv).performClick();
        shelf.getView().findViewById(R.id.home_bottom_tv_btn).performClick();
        idle();

        assertEquals(Collections.singletonList("山间小路"), bookNames(shelf));
        waitFor(() -> namesInDatabase().equals(Collections.singletonList("山间小路")) ? true : null);
        // The first back press is consumed to leave edit mode; the second returns false because
        // the shelf no longer handles it. The tick icons then go back to INVISIBLE.
        assertTrue(shelf.handleBackPress());
        idle();
        assertFalse(shelf.handleBackPress());
        assertEquals(View.GONE, shelf.getView().findViewById(R.id.home_bottom_delete_lay).getVisibility());
        assertEquals(View.INVISIBLE, cell(shelf, "山间小路").findViewById(R.id.rl_history_scroll_edit_iv).getVisibility());
    }

    @Test
    public void draggedOrderSurvivesRestart() {
        addToShelf("1001", "山间小路", 4, 0);
        addToShelf("1002", "灯塔守望者", 3, 0);
        addToShelf("1003", "星河旅人", 5, 0);
        BookshelfFragment shelf = openShelf();
        waitFor(() -> bookNames(shelf).size() == 3 ? true : null);
        List<String> before = bookNames(shelf);
        RecyclerView grid = (RecyclerView) shelf.getView().findViewById(R.id.recycleView);

        // Edit mode is entered first, from a long press on the first cell.
        cell(shelf, before.get(0)).findViewById(R.id.history_scroll_iv).performLongClick();
        idle();
        View last = cell(shelf, before.get(2));
        View first = cell(shelf, before.get(0));
        // The drag starts at the centre of the last cell and ends on the first cell, with y held
        // constant.
        float fromX = last.getLeft() + last.getWidth() / 2f;
        float fromY = last.getTop() + last.getHeight() / 2f;
        float toX = first.getLeft() + first.getWidth() / 4f; // a little past the first cell's left edge
        long down = SystemClock.uptimeMillis();
        // ACTION_DOWN comes before the long press on that cell, so the grid has a touch in
        // progress that the following moves continue.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        last.findViewById(R.id.history_scroll_iv).performLongClick();
        for (int step = 1; step <= 4; step++) {
            // The move is split into four equal steps; step 2, for example, sits halfway between
            // fromX and toX. Idling after each step lets the grid react before the next move.
            float x = fromX + (toX - fromX) * step / 4f;
            grid.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, fromY, 0));
            idle();
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, toX, fromY, 0));
        idle();
        // Moving the last book to the front gives the third, first and second books of the
        // original order.
        List<String> expected = new ArrayList<>();
        expected.add(before.get(2));
        expected.add(before.get(0));
        expected.add(before.get(1));
        assertEquals(expected, bookNames(shelf));
        waitFor(() -> namesInDatabase().equals(expected) ? true : null);

        // A new host rebuilds the fragment from scratch, so the order can only survive through
        // what was saved.
        host.pause().stop().destroy();
        BookshelfFragment restarted = openShelf();
        waitFor(() -> bookNames(restarted).equals(expected) ? true : null);
    }

    @Test
    public void tappingBookOpensReaderAtSavedChapter() {
        addToShelf("1002", "灯塔守望者", 3, 2);
        BookshelfFragment shelf = openShelf();
        View cell = waitFor(() -> cell(shelf, "灯塔守望者"));

        // chapterNum 2 was set in addToShelf; the reader intent must carry it and the book id
        // inside the BookActivity bundle.
        cell.findViewById(R.id.history_scroll_iv).performClick();

        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.tortemex.fread.bookview.view.BookViewActivity", started.getComponent().getClassName());
        Bundle extras = started.getBundleExtra("BookActivity");
        assertEquals("1002", extras.getString("bookId"));
        assertEquals(2, extras.getInt("chapterNum"));
    }

    @Test
    public void addBookSlotAsksForStoreTab() {
        addToShelf("1001", "山间小路", 4, 0);
        BookshelfFragment shelf = openShelf();
        waitFor(() -> cell(shelf, "山间小路"));
        RecyclerView grid = (RecyclerView) shelf.getView().findViewById(R.id.recycleView);

        // The add-book slot is found by id among the grid's views. Clicking it must report tab 1
        // through the callback given to BookshelfFactory.create.
        View slot = waitFor(() -> grid.findViewById(R.id.rl_empty_layout));
        slot.performClick();

        assertEquals(Collections.singletonList(1), ShelfHost.TABS);
    }

    @Test
    public void historyPanelMarksShelfBooksAndAddsOne() {
        // After login, the server history holds 1003 at chapter 1 and 1002 at chapter 2, and only
        // 1002 is on the shelf.
        login("reader01");
        history("reader01", "1003", 1);
        history("reader01", "1002", 2);
        addToShelf("1002", "灯塔守望者", 3, 2);
        BookshelfFragment shelf = openShelf();
        waitFor(() -> cell(shelf, "灯塔守望者"));

        shelf.getView().findViewById(R.id.shelf_air).performClick();
        idle();
        HistoryDialogFragment panel = (HistoryDialogFragment) shelf.getChildFragmentManager().findFragmentByTag("shelfhistory_fragment");
        RecyclerView list = (RecyclerView) panel.getView().findViewById(R.id.rv);
        View onShelf = waitFor(() -> row(list, "灯塔守望者"));
        View notOnShelf = row(list, "星河旅人");
        // hasText matches whole texts, so 加入书架 does not match a row showing 已加入书架.
        assertTrue(hasText(onShelf, "已加入书架"));
        assertTrue(hasText(notOnShelf, "加入书架"));

        textView(notOnShelf, "加入书架").performClick();
        // getBookInfo is polled until the added book is stored; its chapter must be 1, taken from
        // the server history.
        assertEquals(1, waitFor(() -> new BookHistoryDao().getBookInfo("1003")).getChapterNum());
        waitFor(() -> hasText(row(list, "星河旅人"), "已加入书架") ? true : null);

        panel.dismiss();
        // After the panel closes, the new book must also show in the grid.
        waitFor(() -> cell(shelf, "星河旅人"));
    }

    @Test
    public void historyPanelLoggedOutShowsEmptyViewAndMessage() {
        // There is no login here, so the panel must show its empty view, a login toast and an
        // empty list.
        BookshelfFragment shelf = openShelf();
        shelf.getView().findViewById(R.id.shelf_air).performClick();
        idle();
        HistoryDialogFragment panel = (HistoryDialogFragment) shelf.getChildFragmentManager().findFragmentByTag("shelfhistory_fragment");
        View empty = panel.getView().findViewById(R.id.shelf_history_empty);

        waitFor(() -> empty.getVisibility() == View.VISIBLE ? true : null);
        assertTrue(ShadowToast.showedToast("请先登录"));
        assertEquals(0, ((RecyclerView) panel.getView().findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Home's shelf tab: the fragment BookshelfFactory makes, in a bare activity (Home also builds
     * its four other tabs); the tab switches it asks Home for are recorded in TABS.
     */
    public static class ShelfHost extends MvpAppCompatActivity {
        /**
         * Static so that the method reference passed at creation records into one list the test
         * can read; it is cleared in setUp.
         */
        static final List<Integer> TABS = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so views built during creation use the app's
            // style.
            setTheme(com.tortemex.android.R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // The container needs an id for the fragment transaction; content + 1 keeps it apart
            // from the window's own content id.
            root.setId(android.R.id.content + 1);
            setContentView(root);
            // On recreation the fragment manager restores the tagged fragment itself, so adding it
            // again would make a second copy.
            if (savedInstanceState == null) {
                // commitNow makes the fragment findable by the tag shelf as soon as setup returns.
                getSupportFragmentManager().beginTransaction()
                        .add(root.getId(), BookshelfFactory.create(TABS::add), "shelf").commitNow();
            }
        }
    }

    private ActivityController<ShelfHost> host;

    private BookshelfFragment openShelf() {
        // setup takes the activity through create, start and resume; the controller is kept for
        // tearDown and restarts.
        host = Robolectric.buildActivity(ShelfHost.class).setup();
        BookshelfFragment shelf = (BookshelfFragment) host.get().getSupportFragmentManager().findFragmentByTag("shelf");
        idle();
        return shelf;
    }

    /** Adds a book the way the bookstore and book detail do. */
    private void addToShelf(String id, String name, int knownChapters, int chapterNum) {
        BookInfo info = new BookInfo();
        info.setBookId(id);
        info.setBookName(name);
        info.setChapterTotalSize(knownChapters);
        info.setChapterNum(chapterNum);
        // A one-element array lets the callback lambda set a flag, and waitFor runs the looper
        // until the callback has fired.
        final boolean[] done = new boolean[1];
        ShelfManager.getInstance().addShelfHistory(info, result -> done[0] = true);
        waitFor(() -> done[0] ? true : null);
    }

    private void login(String user) {
        // The server opens a session for the user, and its key is stored under the same preference
        // that setUp overwrites.
        PreferenceUtils.putString("sessionKey", server().store().openSession(server().store().user(user)));
    }

    private void history(String user, String bookId, int chapterNum) {
        stubserver.Store.History h = new stubserver.Store.History();
        h.bookId = bookId;
        h.chapterNum = chapterNum;
        // The read time is taken from the server's clock.
        h.readTime = server().store().now();
        server().store().user(user).history.put(bookId, h);
    }

    private static List<String> namesInDatabase() {
        List<String> names = new ArrayList<>();
        for (BookInfo b : new BookHistoryDao().getAllBooks()) {
            names.add(b.getBookName());
        }
        return names;
    }

    /** Names of the book cells in adapter order. */
    private static List<String> bookNames(BookshelfFragment shelf) {
        RecyclerView grid = (RecyclerView) shelf.getView().findViewById(R.id.recycleView);
        List<String> names = new ArrayList<>();
        for (int pos = 0; pos < grid.getAdapter().getItemCount(); pos++) {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(pos);
            // Only laid-out positions have a holder, so off-screen books are not listed. View type
            // 2 is treated as a book cell, and other types are skipped.
            if (holder != null && holder.getItemViewType() == 2) {
                names.add(((TextView) holder.itemView.findViewById(R.id.tv_shelf_book_name)).getText().toString());
            }
        }
        return names;
    }

    private static View cell(BookshelfFragment shelf, String name) {
        RecyclerView grid = (RecyclerView) shelf.getView().findViewById(R.id.recycleView);
        // Only attached children are searched, so a book off screen or not yet bound gives null,
        // which waitFor treats as not ready.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            TextView label = (TextView) child.findViewById(R.id.tv_shelf_book_name);
            // Children without a name label are skipped.
            if (label != null && name.contentEquals(label.getText())) {
                return child;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row is selected when any TextView in it shows exactly this text.
            if (hasText(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        return textView(view, text) != null;
    }

    private static TextView textView(View view, String text) {
        // The search is depth-first: the view itself, then each child in order; the first exact
        // match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = textView(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Advances the main looper's clock by 500 ms and runs everything due in that time, on the
        // test thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper until the probe gives a value (background work and HTTP finish on their own threads). */
    private static <T> T waitFor(Callable<T> probe) {
        // The deadline is wall-clock time, since background threads progress in real time while
        // the looper clock only moves through idleFor.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                T value = probe.call();
                if (value != null) {
                    return value;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                // A short real sleep gives the background threads time before the next round.
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            // Timeouts and failed assertions inside the probe pass through unchanged; other
            // checked exceptions from call are wrapped.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
