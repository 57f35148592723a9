/*
 * Tests the store tab fragment inside a small activity built on the app's MVP base, waiting on
 * DetailBackend data for the pager's channel pages and their books. Host adds the fragment
 * synchronously into a container with a generated id. openStoreTab then marks the fragment
 * user-visible. Tests then read the pager, reach page fragments through the FragmentPagerAdapter
 * tag, and tap views. tappable climbs from a found view to the nearest ancestor with a click
 * listener, and tappedBook pops the next started intent and returns its book id.
 */
package com.tortemex.fread.bookstore.view;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.android.FYApplication;
import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.fread.bookstore.DetailBackend;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.StoreViews;
import com.tortemex.fread.bookstore.view.gift.GiftDialog;
import com.tortemex.mvp.MvpAppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's store tab (tab 1): channel titles from the server switch the channel pages, a native
 * channel shows its sections' books, and the gift icon claims the gift once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FYApplication.class)
public class BookStoreTabFragmentTest {

    static {
        // Runs once at class load, before any test, so DetailBackend.SERVER.store() is called
        // ahead of every fragment built here.
        DetailBackend.SERVER.store();
    }

    /** Hosts a fragment the way HomeActivity's pager does: in an activity of the app's MVP base. */
    public static class Host extends MvpAppCompatActivity {
        /**
         * Set in onCreate, so show works only after the activity has been created.
         */
        private int containerId;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            // setTheme must come before super.onCreate, because AppCompat activities need an
            // AppCompat theme when they are created.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // A generated id keeps the container from clashing with ids inside the fragments'
            // layouts.
            containerId = View.generateViewId();
            root.setId(containerId);
            setContentView(root);
        }

        public void show(Fragment fragment) {
            // commitNow adds the fragment synchronously, so its view exists when show returns; a
            // plain commit would leave getView() null at that point.
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitNow();
        }
    }

    private static BookStoreTabFragment openStoreTab(Host host) {
        BookStoreTabFragment store = new BookStoreTabFragment();
        host.show(store);
        // Set after the add, as a pager does when the tab becomes current.
        store.setUserVisibleHint(true);
        return store;
    }

    @Test
    public void channelTitlesComeFromTheServerAndSwitchPages() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        BookStoreTabFragment store = openStoreTab(host);
        final ViewPager pager = store.getView().findViewById(R.id.bs_view_pager);
        // The server's channel titles must yield exactly five pages.
        DetailBackend.await("channel pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        assertEquals("精选", pager.getAdapter().getPageTitle(0));
        assertEquals("听书", pager.getAdapter().getPageTitle(3));
        // The first channel's sections and books show.
        DetailBackend.await("精选 books", () -> StoreViews.texts(store.getView()).contains("星河旅人"));
        // Either the section title or a second book of the section is enough.
        assertTrue(StoreViews.texts(store.getView()).contains("今日推荐") || StoreViews.texts(store.getView()).contains("山间小路"));

        // Page 2 is the third channel.
        pager.setCurrentItem(2);
        // 女生 shows its own section.
        DetailBackend.await("女生 books", () -> containsOnPage(pager, "雨后的城"));
    }

    private static boolean containsOnPage(ViewPager pager, String text) {
        // Checks every page child the pager holds, including neighbours it keeps laid out.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (StoreViews.texts(pager.getChildAt(i)).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The view the user taps for the row or page holding view: the nearest one with a click listener. */
    private static View tappable(View view) {
        // The climb stops at the first view with a listener; if none has one it ends at null and
        // the assertion fails.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        assertNotNull("a tappable view", view);
        return view;
    }

    /** Taps the view and returns the book id of the detail screen the tap started. */
    private static String tappedBook(Host host, View view) {
        tappable(view).performClick();
        // Pops the start made by the tap, so each call sees only its own tap.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("a screen was started", started);
        assertEquals(BookDetailActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra(BookDetailActivity.INTENT_KEY_BOOK_ID);
    }

    @Test
    public void featuredBannerAndFinishedRowOpenTheirBooks() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        BookStoreTabFragment store = openStoreTab(host);
        final ViewPager pager = store.getView().findViewById(R.id.bs_view_pager);
        DetailBackend.await("精选 books", () -> pager.getAdapter() != null && StoreViews.texts(store.getView()).contains("星河旅人"));
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its page
        // fragments, and position 0 is the first channel.
        Fragment page = store.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);

        // The banner (今日推荐: 1003, 1001) opens one of its books.
        View banner = list.findViewById(R.id.store_recommand_image);
        String bannerBook = tappedBook(host, banner);
        // The banner may open either of its two books, so both ids are accepted.
        assertTrue(bannerBook, java.util.Arrays.asList("1003", "1001").contains(bannerBook));

        // The 完本 row (完本佳作: 1002, 1004) opens its first book.
        list.scrollToPosition(5);
        DetailBackend.await("完本 row shown", () -> DetailBackend.findText(list, "完本佳作") != null);
        String finished = tappedBook(host, DetailBackend.findText(list, "完本佳作"));
        assertEquals("1002", finished);
        // Opening the returned id checks that 1002 is the book named "灯塔守望者".
        BookDetailActivityTest.open(new Intent(host, BookDetailActivity.class)
                .putExtra(BookDetailActivity.INTENT_KEY_BOOK_ID, finished), "灯塔守望者");
    }

    @Test
    public void audioTabAlbumOpensTheAlbum() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        BookStoreTabFragment store = openStoreTab(host);
        final ViewPager pager = store.getView().findViewById(R.id.bs_view_pager);
        DetailBackend.await("channel pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        // Page 3 is the "听书" channel.
        pager.setCurrentItem(3);
        DetailBackend.await("听书 albums", () -> containsOnPage(pager, "灯塔守望者（有声版）"));
        Fragment page = store.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":3");
        tappable(DetailBackend.findText(page.getView(), "灯塔守望者（有声版）")).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("a screen was started", started);
        assertEquals(AlbumDetailActivity.class.getName(), started.getComponent().getClassName());
        // The album's id travels under AlbumDetailActivity.BOOK_ID_KEY and must be 2001.
        assertEquals("2001", started.getStringExtra(AlbumDetailActivity.BOOK_ID_KEY));
    }

    @Test
    public void giftIsClaimedOnceAndTheSecondClaimShowsTheServerMessage() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The claim is made by a logged-in user, so the login comes before the tab opens.
        DetailBackend.login(host, "vipreader", "vip2468");
        BookStoreTabFragment store = openStoreTab(host);
        View gift = store.getView().findViewById(R.id.fy_store_gift_iv);
        gift.performClick();
        DetailBackend.await("claim answered", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // Claimed: the icon goes away.
        store.setUserVisibleHint(true);
        assertEquals(View.GONE, gift.getVisibility());

        // A dialog built directly sends the second claim, because the icon is gone by now.
        GiftDialog dialog = new GiftDialog(host);
        dialog.findViewById(R.id.fy_gift_get_btn).performClick();
        DetailBackend.await("second claim answered", () -> "礼包已经领取过了".equals(ShadowToast.getTextOfLatestToast()));
    }
}
