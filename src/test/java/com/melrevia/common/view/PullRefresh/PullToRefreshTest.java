/*
 * Drives PullToRefreshListView with touch events in a Robolectric activity and counts onRefresh
 * calls in refreshes. pull() sends a finger-down event, a move just past the touch slop, a move to
 * the target distance, reads the header label, then lifts the finger. settle() then advances the
 * main looper until the header rests. The tests cover the pull threshold, touches swallowed while
 * refreshing, the reset on onRefreshComplete, a list not at its top, pulling turned off, and
 * setRefreshing called from code.
 */
package com.melrevia.common.view.PullRefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A pull-to-refresh list in an activity, pulled by touch events. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    private Activity activity;
    private PullToRefreshListView view;
    private int refreshes;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshListView(activity);
        activity.setContentView(view);
        // Idled so the view is laid out and the header height is known before any pull uses it.
        shadowOf(Looper.getMainLooper()).idle();
        view.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
    }

    /** Finger down, past the touch slop, down by distance, then move (to read the label) and up. */
    private String pull(float distance) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float y = 10;
        // The first move only crosses the touch slop so the view treats the gesture as a drag; the
        // second move sets the real distance.
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        touch(t, MotionEvent.ACTION_DOWN, y);
        touch(t, MotionEvent.ACTION_MOVE, y + slop + 1);
        touch(t, MotionEvent.ACTION_MOVE, y + distance);
        // Read before the finger lifts, because lifting past the threshold changes the label to
        // the refreshing text.
        String label = view.getHeaderLayout().titleText.getText().toString();
        touch(t, MotionEvent.ACTION_UP, y + distance);
        settle();
        return label;
    }

    /** Lets the header glide to its place (the glide runs on the clock, ~190 ms): hidden, or shown while refreshing. */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // While refreshing the header stays shown, so the resting scroll is minus its height (a 60
        // px header rests at -60); otherwise it is 0.
        int target = view.isRefreshing() ? -view.getHeaderHeight() : 0;
        while (view.getScrollY() != target && System.currentTimeMillis() < end) {
            // Looper time advances in 16 ms steps with a short real sleep each time; after five
            // real seconds the loop stops and the assertion fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(5);
        }
        assertEquals(target, view.getScrollY());
    }

    private void touch(long downTime, int action, float y) {
        // All events of one pull share downTime and the x of 50, so the view sees one gesture
        // moving only in y.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 50, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void pullPastTheHeaderRefreshesAndCompleteResets() throws Exception {
        int header = view.getHeaderHeight();
        assertTrue(header > 0);

        // the list moves half the finger's distance: a pull of one header height is too short
        pull(header);
        assertEquals(0, refreshes);
        assertFalse(view.isRefreshing());

        // At half speed a pull of 2×header+40 moves the list header+20, past the header height, so
        // the label reads the release text and the refresh fires.
        assertEquals("松开刷新", pull(2 * header + 40));
        assertEquals(1, refreshes);
        assertTrue(view.isRefreshing());
        assertEquals("正在刷新…", view.getHeaderLayout().titleText.getText().toString());

        // while refreshing, touches are swallowed
        pull(2 * header + 40);
        // The second pull made no new refresh.
        assertEquals(1, refreshes);

        // After completion the header glides back to 0, the label returns to the pull-down text,
        // and a new pull refreshes again.
        view.onRefreshComplete();
        settle();
        assertFalse(view.isRefreshing());
        assertEquals("下拉刷新", view.getHeaderLayout().titleText.getText().toString());
        pull(2 * header + 40);
        assertEquals(2, refreshes);
    }

    @Test
    public void aListScrolledDownIsNotPulled() throws Exception {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 100; i++) {
            rows.add("row " + i);
        }
        view.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        // Row 50 is selected so the list is not at its top; a pull then scrolls the list instead
        // of pulling the header.
        view.getRefreshableView().setSelection(50);
        shadowOf(Looper.getMainLooper()).idle();

        pull(2 * view.getHeaderHeight() + 40);
        assertEquals(0, refreshes);

        // Back at the top but with pulling turned off, a full pull still gives no refresh.
        view.setPullToRefreshEnabled(false);
        view.getRefreshableView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(2 * view.getHeaderHeight() + 40);
        assertEquals(0, refreshes);
    }

    @Test
    public void setRefreshingFromCodeRefreshes() throws Exception {
        // The listener runs inside setRefreshing, so the count is already 1; settle() then waits
        // for the header to rest at minus its height.
        view.setRefreshing();
        assertTrue(view.isRefreshing());
        assertEquals("setRefreshing runs the pull-down refresh", 1, refreshes);
        settle();
    }
}
