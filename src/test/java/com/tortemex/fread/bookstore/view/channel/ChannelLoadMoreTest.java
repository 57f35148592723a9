package com.tortemex.fread.bookstore.view.channel;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.android.FYApplication;
import com.tortemex.fread.bookstore.DetailBackend;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.StoreViews;
import com.tortemex.fread.bookstore.view.BookStoreTabFragmentTest;
import com.tortemex.fread.bookstore.view.tab.HomeTabAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The native channel list (a channel page of the store home): its sections come first, the
 * "guess you like" feed's first page follows, and pulling up at the end of the list loads the
 * feed's page 2 from the server (its repeated title row dropped) until the server has no more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FYApplication.class)
public class ChannelLoadMoreTest {

    static {
        DetailBackend.SERVER.store();
    }

    /** Pulls the list up from its end, as a user's finger does, and lets go. */
    private static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() - 10f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 16, MotionEvent.ACTION_MOVE, x, y - step * 25f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - 500f, 0));
    }

    /** Opens the store home and returns its first channel page (精选) once its sections and feed page 1 show. */
    private static Fragment openFirstChannel() {
        BookStoreTabFragmentTest.Host host = Robolectric.buildActivity(BookStoreTabFragmentTest.Host.class).setup().get();
        com.tortemex.fread.bookstore.view.BookStoreTabFragment store = new com.tortemex.fread.bookstore.view.BookStoreTabFragment();
        host.show(store);
        final ViewPager pager = store.getView().findViewById(R.id.bs_view_pager);
        DetailBackend.await("channel pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // The pager's page 0 (精选) is this channel list.
        Fragment page = store.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
        assertTrue(String.valueOf(page), page instanceof BookStoreTabFragment);
        final RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // Banner, the four books of 编辑精选, the 完本 row; then the feed's title row and its first two books.
        DetailBackend.await("sections and feed page 1", () -> list.getAdapter().getItemCount() == 9);
        DetailBackend.await("section books shown", () -> StoreViews.texts(list).contains("山间小路"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        DetailBackend.await("list at its end", () -> !list.canScrollVertically(1));
        return page;
    }

    @Test
    public void sectionsThenFeedPagesLoadOnPullUp() {
        Fragment page = openFirstChannel();
        final RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        final HomeTabAdapter adapter = (HomeTabAdapter) list.getAdapter();
        final SmartRefreshLayout refresh = page.getView().findViewById(R.id.smart_refresh_layout);
        pullUp(refresh);
        // Page 2: the feed's next two books, without a second title row.
        DetailBackend.await("feed page 2", () -> adapter.getItemCount() == 11);
        list.scrollToPosition(10);
        DetailBackend.await("page 2 books shown", () -> StoreViews.texts(list).contains("雨后的城"));

        // Page 3 is empty: the load ends, paging stops, and a further pull starts no load.
        pullUp(refresh);
        assertTrue(refresh.isLoading());
        DetailBackend.await("page 3 answered", () -> !refresh.isLoading());
        pullUp(refresh);
        assertFalse(refresh.isLoading());
        assertEquals(11, adapter.getItemCount());
    }

    @Test
    public void failedPageKeepsTheListAndTheNextPullLoadsIt() {
        Fragment page = openFirstChannel();
        final RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        final SmartRefreshLayout refresh = page.getView().findViewById(R.id.smart_refresh_layout);
        TestBackend.stop();
        try {
            pullUp(refresh);
            DetailBackend.await("failure shown", () -> !refresh.isLoading()
                    && page.getString(R.string.fy_no_net_work).equals(DetailBackend.latestToast()));
            assertEquals(9, list.getAdapter().getItemCount());
        } finally {
            TestBackend.restart();
        }
        // The failed page is asked for again, not skipped.
        pullUp(refresh);
        DetailBackend.await("feed page 2", () -> list.getAdapter().getItemCount() == 11);
    }
}
