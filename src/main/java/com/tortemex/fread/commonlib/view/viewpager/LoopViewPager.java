/*
 * Turns pages with one Runnable posted on a main-thread Handler. autoScroll is the flag every path
 * checks, and each repost first removes the pending post, so at most one turn waits at a time.
 * Touch, attach and detach only move the posted turn; only startAutoScroll and stopAutoScroll
 * change the flag.
 */
package com.tortemex.fread.commonlib.view.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Banner pager that turns its pages on its own every interval (startAutoScroll), wrapping from the
 * last page to the first. Touching it pauses the turning until the finger lifts.
 */
public class LoopViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval;
    private boolean autoScroll;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (autoScroll && adapter != null && adapter.getCount() > 1) {
                // The modulo wraps past the last page: with 3 pages, page 2 goes to 0.
                int next = (getCurrentItem() + 1) % adapter.getCount();
                // The wrap back to page 0 jumps without animation; every other step scrolls
                // smoothly.
                setCurrentItem(next, next != 0);
            }
            // Reposts even when it skipped the turn for lack of pages, so turning begins once the
            // adapter has two pages.
            if (autoScroll) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll(long intervalMillis) {
        // Clears any earlier post, so a second call does not double the turning speed.
        stopAutoScroll();
        interval = intervalMillis;
        autoScroll = true;
        handler.postDelayed(turnPage, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(turnPage);
    }

    public boolean isAutoScrolling() {
        return autoScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Down removes the waiting turn but keeps autoScroll set, so up or cancel can
                // repost it a full interval later.
                handler.removeCallbacks(turnPage);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(turnPage);
                handler.postDelayed(turnPage, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes after reattaching, since detaching removed the post but left autoScroll set.
        if (autoScroll) {
            handler.removeCallbacks(turnPage);
            handler.postDelayed(turnPage, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
