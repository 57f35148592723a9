package com.fy.reader.bookshelf.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

/**
 * Scroll container of the old shelf screens: the book grid inside it does not scroll by itself
 * (its layout manager refuses vertical scrolling), so this view scrolls header and grid together.
 * In edit mode it is locked: touches no longer scroll it, so drags reach the grid's item mover.
 * The "max" scroll is the height of the grid's first row (the recommendation header), as in
 * ScrollableLayout, so scrolling to it leaves the books filling the view.
 */
public class FYScrollLayout extends NestedScrollView {

    private boolean needLock;

    public FYScrollLayout(Context context) {
        super(context);
    }

    public FYScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FYScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNeedLock(boolean needLock) {
        this.needLock = needLock;
    }

    public void lock() {
        setNeedLock(true);
    }

    /**
     * Locks, then scrolls the header row out of view (no further when the content is shorter).
     */
    public void lockAndScrollToMax() {
        setNeedLock(true);
        smoothScrollTo(0, headerHeight());
    }

    /**
     * Back to the top, where a book just opened (moved to the front) is shown.
     */
    public void resetScroll() {
        smoothScrollTo(0, 0);
    }

    /**
     * Lifts the lock and goes back to the top.
     */
    public void release() {
        setNeedLock(false);
        resetScroll();
    }

    private int headerHeight() {
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup content = (ViewGroup) getChildAt(0);
            if (content.getChildCount() > 0) {
                View header = content.getChildAt(0);
                return header.getHeight();
            }
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !needLock && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !needLock && super.onTouchEvent(ev);
    }
}
