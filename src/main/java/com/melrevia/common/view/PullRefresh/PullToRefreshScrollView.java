/*
 * Puts a ScrollView inside the pull-to-refresh base and uses its scroll offset to report whether
 * it is at the top or the bottom. On API 9 and above the inner view is a ScrollRangeScrollView,
 * whose overScrollBy only passes through to ScrollView.
 */
package com.melrevia.common.view.PullRefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Takes focus when inflated from XML; the one-argument constructor does not.
        requestFocusFromTouch();
        requestFocus();
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView = new ScrollRangeScrollView(context, attrs);
        } else {
            scrollView = new ScrollView(context, attrs);
        }
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View scrollViewChild = refreshableView.getChildAt(0);
        if (null != scrollViewChild) {
            // Bottom is reached once the offset covers the child's extra height: a 2000 px child
            // in an 800 px view is ready at scrollY 1200 or more.
            return refreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        // With no child there is nothing to scroll past, so pull-up is refused.
        return false;
    }

    @TargetApi(9)
    final class ScrollRangeScrollView extends ScrollView {
        public ScrollRangeScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        private int getScrollRange() {
            // Child height minus the inner height between paddings, never below 0: a 2000 px
            // child, an 800 px view and 20 px paddings give 1240.
            return getChildCount() > 0 ? Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop())) : 0;
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                boolean isTouchEvent) {
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            return returnValue;
        }
    }
}
