/*
 * Exercises the reader's catalog and bookmark screens under Robolectric: each test opens a reader
 * through ReaderTestSupport, drives the menu, the catalog activity or a catalog dialog, and checks
 * where the reader lands or which reader intent gets started. The controller field holds the
 * reader opened by open so tearDown can close it, and setUp empties the bookmark store so every
 * test starts with no saved marks. openCatalog follows the reader's recorded intent into
 * FYCatalogMarkActivity. shownPage hosts a catalog dialog on a bare screen, optionally recreating
 * it; tapRow clicks a row in either a ListView or a RecyclerView; startedReaderChapter reads the
 * chapter from the next reader intent. Pull-down gestures go straight into the book view's touch
 * handler, and the pull view is drawn frame by frame until it hides.
 */
package com.tortemex.fread.bookview.view;

import static com.tortemex.fread.bookview.ReaderTestSupport.pageChapter;
import static com.tortemex.fread.bookview.ReaderTestSupport.pageText;
import static com.tortemex.fread.bookview.ReaderTestSupport.waitFor;
import static com.tortemex.fread.bookview.ReaderTestSupport.waitForChapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.ReaderTestSupport;
import com.tortemex.fread.bookview.view.activity.FYCatalogMarkActivity;
import com.tortemex.fread.bookview.view.bookView.bookmark.BookMarkView;
import com.fy.reader.bookview.view.directoryView.FYCatalogFragment;
import com.fy.reader.bookview.view.directoryView.FYCatalogMarkFragment;
import com.fy.reader.bookview.view.directoryView.FYMarkFragment;
import com.tortemex.fread.bookview.view.catalog.BookMarkFragment;
import com.tortemex.fread.bookview.view.catalog.CatalogMarkDialog;
import com.tortemex.fread.bookview.view.catalog.DirectoryFragment;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.database.BookMarkDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The catalog lists the server's chapters with lock marks on unbought VIP
 * chapters and jumps to a chapter; a bookmark added is listed, jumps back and can be deleted; a
 * pull down the page adds the page's bookmark, a second one removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogBookmarkTest {

    /**
     * The reader opened last by open; it stays null in tests that only show a dialog, which is why
     * tearDown checks it.
     */
    private ActivityController<BookViewActivity> controller;

    @Before
    public void setUp() {
        ReaderTestSupport.initApp();
        // Clearing every bookmark first keeps the counts asserted later (one listed mark, an empty
        // bookmark tab) from depending on earlier tests.
        new BookMarkDao().clearAll();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Taking the reader through pause, stop and destroy ends its lifecycle before the next
            // test builds another.
            controller.pause().stop().destroy();
        }
    }

    private BookViewActivity open(String bookId) {
        // Every reader here starts at chapter 1; the controller is kept in the field so tearDown
        // can close it.
        controller = ReaderTestSupport.openReader(bookId, 1);
        return controller.get();
    }

    /**
     * Opens the catalog screen from the reader menu's catalog tab.
     */
    private ActivityController<FYCatalogMarkActivity> openCatalog(BookViewActivity reader) {
        // The centre tap brings up the reader menu whose catalog button is clicked next; under
        // Robolectric the click only records a started intent on the shadow.
        reader.onCenterTap();
        reader.getMenu().findViewById(R.id.fy_menu_bottom_view_rl_menu).performClick();
        // getNextStartedActivity takes the intent off the queue; it must name
        // FYCatalogMarkActivity and is then built into a real activity, with setup running create,
        // start and resume.
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(FYCatalogMarkActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FYCatalogMarkActivity.class, intent).setup();
    }

    @Test
    public void catalogShowsLocksAndJumps() {
        BookViewActivity reader = open("1003");
        ActivityController<FYCatalogMarkActivity> catalog = openCatalog(reader);
        final ListView list = catalog.get().findViewById(R.id.list_view);
        // Rows load asynchronously, so the test polls until the adapter exists and holds five
        // chapters for book 1003.
        waitFor("catalog rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        // Chapters 3..5 of book 1003 are VIP and not bought: locked. Chapter 1 is free.
        assertEquals(View.INVISIBLE, rowLock(list, 0));
        // Position 2 is chapter 3, the first of the locked chapters, while position 0 (chapter 1)
        // shows no lock.
        assertEquals(View.VISIBLE, rowLock(list, 2));

        // Position 1 is chapter 2; the catalog is then destroyed so the reader behind it resumes
        // and the wait can see it move to chapter 2.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        catalog.pause().stop().destroy();
        waitForChapter(reader, 2);
    }

    @Test
    public void restoredCatalogScreenTakesTheTappedChapter() {
        // recreate tears the catalog activity down and rebuilds it from saved state, so the tap
        // below runs against the restored screen.
        ActivityController<FYCatalogMarkActivity> catalog = openCatalog(open("1003")).recreate();
        final ListView list = catalog.get().findViewById(R.id.list_view);
        waitFor("catalog rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // A tap on the restored screen must still finish it.
        assertTrue(catalog.get().isFinishing());
        catalog.pause().stop().destroy();
    }

    /**
     * Builds a fresh row view from the adapter instead of reading a laid-out child, so any
     * position can be checked; the result is a View visibility constant.
     */
    private static int rowLock(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(R.id.iv_lock).getVisibility();
    }

    @Test
    public void bookmarkAddListJumpDelete() {
        BookViewActivity reader = open("1001");
        // One next-page tap from the opening page moves the reader into chapter 2, where the
        // bookmark is made.
        reader.bookView.tapNextPage();
        waitForChapter(reader, 2);
        // onBookmark toggles the mark for the current page; the save is not seen at once, hence
        // the wait.
        reader.onBookmark();
        waitFor("bookmark saved", reader::isBookmarked);

        // Jumping to chapter 1 at offset 0 lands on a page without a mark, so isBookmarked must
        // read false there.
        reader.jumpToChapter(1, 0);
        waitForChapter(reader, 1);
        assertFalse(reader.isBookmarked());

        ActivityController<FYCatalogMarkActivity> catalog = openCatalog(reader);
        ViewPager pager = catalog.get().findViewById(R.id.view_pager);
        // Item 1 of the pager is the bookmark tab; idling the main looper lets the pager create
        // and attach its fragment.
        pager.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        BookMarkFragment marks = null;
        // The last BookMarkFragment among the activity's fragments is kept; if the pager made
        // none, marks stays null and the next line throws.
        for (Fragment f : catalog.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof BookMarkFragment) {
                marks = (BookMarkFragment) f;
            }
        }
        final ListView markList = marks.getView().findViewById(R.id.fy_lv);
        // Exactly one mark, the one saved in chapter 2, must be listed.
        waitFor("bookmark listed", () -> markList.getAdapter() != null && markList.getAdapter().getCount() == 1);
        markList.performItemClick(markList.getAdapter().getView(0, null, markList), 0, 0);
        catalog.pause().stop().destroy();
        // With the catalog gone the reader resumes on the bookmarked page, so isBookmarked reads
        // true again.
        waitForChapter(reader, 2);
        assertTrue(reader.isBookmarked());

        // Deleting goes through the same toggle.
        reader.onBookmark();
        // Removal needs no wait, and the reader stays in chapter 2 afterwards.
        assertFalse(reader.isBookmarked());
        assertEquals(2, pageChapter(reader));
    }

    @Test
    public void bookmarkTabWithoutBookmarksShowsTheEmptyLayout() {
        // Book 1001 has no marks here because setUp cleared them all.
        ActivityController<FYCatalogMarkActivity> catalog = openCatalog(open("1001"));
        ViewPager pager = catalog.get().findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View root = null;
        for (Fragment f : catalog.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof BookMarkFragment) {
                root = f.getView();
            }
        }
        final View marks = root;
        // Both parts must hold: the empty layout visible and the list container gone, not merely
        // hidden.
        waitFor("empty layout shown", () -> marks.findViewById(R.id.shelf_history_empty).getVisibility() == View.VISIBLE
                && marks.findViewById(R.id.fy_recycle_display_layout).getVisibility() == View.GONE);
        catalog.pause().stop().destroy();
    }

    /**
     * Shows a catalog dialog on a bare screen, lets the system recreate the screen if asked (as on
     * a rotation) and gives back the dialog's page of the given type once it has rows.
     */
    private static <T extends Fragment> T shownPage(DialogFragment dialog, Class<T> type, int listId, boolean recreate) {
        // The bare host gives the dialog no other content; the tag "catalog" is how the dialog is
        // found again, since after recreation the instance passed in is no longer the one shown.
        ActivityController<ReaderTestSupport.Host> host = Robolectric.buildActivity(ReaderTestSupport.Host.class).setup();
        dialog.show(host.get().getSupportFragmentManager(), "catalog");
        shadowOf(Looper.getMainLooper()).idle();
        if (recreate) {
            // Rebuilding the host makes the fragment manager restore the dialog from saved state,
            // as on a rotation.
            host.recreate();
        }
        Fragment shown = host.get().getSupportFragmentManager().findFragmentByTag("catalog");
        // The catalog pages live in the dialog's child fragment manager; the first page of the
        // wanted type is returned once its list has rows.
        for (Fragment f : shown.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                View list = f.getView().findViewById(listId);
                // A ListView is counted by adapter rows, a RecyclerView by laid-out children; any
                // other view at listId fails the cast.
                waitFor("rows", () -> list instanceof ListView ? ((ListView) list).getCount() > 0
                        : ((RecyclerView) list).getChildCount() > 0);
                return type.cast(f);
            }
        }
        // Reached when the dialog holds no page of the requested type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Bundle catalogArgs(String bookId) {
        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        // Chapter 1 is given as the current chapter, so a tap leading to another chapter or to a
        // mark shows up as a different number.
        args.putInt("chapterNum", 1);
        return args;
    }

    /** The chapter of the reader the program started last, -1 if none. */
    private static int startedReaderChapter() {
        // Started intents are taken in order and any that do not target BookViewActivity are
        // dropped; when the queue runs empty the result is -1.
        Intent intent = shadowOf(ReaderTestSupport.app()).getNextStartedActivity();
        while (intent != null && !BookViewActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(ReaderTestSupport.app()).getNextStartedActivity();
        }
        // The chapter is read from the bundle extra "BookActivity" under the key "chapterNum".
        return intent == null ? -1 : intent.getBundleExtra("BookActivity").getInt("chapterNum");
    }

    private static void tapRow(Fragment page, int listId, int position) {
        View list = page.getView().findViewById(listId);
        // A ListView row is clicked through performItemClick, with the position passed as the id
        // too.
        if (list instanceof ListView) {
            ((ListView) list).performItemClick(((ListView) list).getAdapter().getView(position, null, (ListView) list), position, position);
        } else {
            RecyclerView rows = (RecyclerView) list;
            // RecyclerView rows only appear after layout on the main looper, so each poll advances
            // it by 20 ms until a holder exists for the position; then the row's own view is
            // clicked.
            waitFor("row laid out", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return rows.findViewHolderForAdapterPosition(position) != null;
            });
            rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
    }

    private static void saveMark(String bookId, int chapterNum) {
        // A mark with only book id and chapter set, written straight to the database so the dialog
        // finds it when it loads.
        BookMarkInfo mark = new BookMarkInfo();
        mark.setBookId(bookId);
        mark.setChapterNum(chapterNum);
        new BookMarkDao().insertAll(java.util.Arrays.asList(mark));
    }

    @Test
    public void catalogDialogListsTheChaptersItLoads() {
        DirectoryFragment page = shownPage(CatalogMarkDialog.newInstanceWithoutListener(catalogArgs("1003")), DirectoryFragment.class, R.id.fy_lv, false);
        // Five rows, the same chapter count book 1003 shows in the catalog activity.
        assertEquals(5, ((ListView) page.getView().findViewById(R.id.fy_lv)).getCount());
    }

    @Test
    public void restoredCatalogDialogOpensTheTappedChapter() {
        DirectoryFragment page = shownPage(CatalogMarkDialog.newInstanceWithoutListener(catalogArgs("1003")), DirectoryFragment.class, R.id.fy_lv, true);
        // Row 1 is chapter 2, so the restored dialog must start a reader at chapter 2.
        tapRow(page, R.id.fy_lv, 1);
        assertEquals(2, startedReaderChapter());
    }

    @Test
    public void restoredCatalogDialogOpensTheTappedBookmark() {
        // The mark is put on chapter 3 so its tap leads somewhere other than the current chapter
        // 1.
        saveMark("1003", 3);
        BookMarkFragment page = shownPage(CatalogMarkDialog.newInstanceWithoutListener(catalogArgs("1003")), BookMarkFragment.class, R.id.fy_lv, true);
        tapRow(page, R.id.fy_lv, 0);
        assertEquals(3, startedReaderChapter());
    }

    @Test
    public void restoredFyCatalogDialogOpensTheTappedChapter() {
        // The FY dialog shows its chapters in a RecyclerView; row 0 is chapter 1.
        FYCatalogFragment page = shownPage(FYCatalogMarkFragment.newInstance(catalogArgs("1003"), null), FYCatalogFragment.class, R.id.fy_recyclelist, true);
        tapRow(page, R.id.fy_recyclelist, 0);
        assertEquals(1, startedReaderChapter());
    }

    @Test
    public void restoredFyCatalogDialogOpensTheTappedBookmark() {
        saveMark("1003", 3);
        // Same mark on chapter 3, now checked through the FY bookmark page.
        FYMarkFragment page = shownPage(FYCatalogMarkFragment.newInstance(catalogArgs("1003"), null), FYMarkFragment.class, R.id.fy_recyclelist, true);
        tapRow(page, R.id.fy_recyclelist, 0);
        assertEquals(3, startedReaderChapter());
    }

    private static void touch(BookViewActivity reader, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and metaState is 0; the event goes
        // straight to the book view's onTouch with the page view as source and is recycled after.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        reader.bookView.onTouch(reader.getPageView(), event);
        event.recycle();
    }

    /**
     * A finger from the top left of the page straight down nearly to its foot, and let go; then
     * the pull view's frames, as its invalidations ask, until it hides again.
     */
    private static void pullDown(BookViewActivity reader) {
        final BookMarkView mark = reader.findViewById(R.id.fy_bookmarkview);
        // A sixth of the width keeps the finger on the left side of the page; the press starts 5
        // pixels from the top and the release is 5 pixels above the bottom.
        float x = reader.getPageView().getWidth() / 6f;
        float bottom = reader.getPageView().getHeight() - 5;
        touch(reader, MotionEvent.ACTION_DOWN, x, 5);
        // The first 20-pixel move must already bring out the pull view.
        touch(reader, MotionEvent.ACTION_MOVE, x, 25);
        assertTrue("pull view shown", mark.isShowing());
        touch(reader, MotionEvent.ACTION_MOVE, x, 30);
        touch(reader, MotionEvent.ACTION_MOVE, x, bottom);
        touch(reader, MotionEvent.ACTION_UP, x, bottom);
        // Drawing the pull view onto this RGB_565 bitmap of its size runs its drawing code, which
        // requests the next frame.
        final Canvas canvas = new Canvas(Bitmap.createBitmap(mark.getWidth(), mark.getHeight(), Bitmap.Config.RGB_565));
        // Each poll draws one frame while the view shows and advances the main looper by 100 ms;
        // the wait ends once the view hides.
        waitFor("pull view released", () -> {
            if (mark.isShowing()) {
                mark.draw(canvas);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            return !mark.isShowing();
        });
    }

    @Test
    public void pullDownAddsThenRemovesThePagesBookmark() {
        final BookViewActivity reader = open("1001");
        // The page text is kept so the end of the test can prove the pulls left the page
        // unchanged.
        String text = pageText(reader);
        pullDown(reader);
        // The first pull adds the mark and the second, from the same page, removes it.
        waitFor("bookmark added", reader::isBookmarked);
        pullDown(reader);
        waitFor("bookmark removed", () -> !reader.isBookmarked());
        // The pulls did not turn the page.
        assertEquals(1, pageChapter(reader));
        assertEquals(text, pageText(reader));
    }
}
