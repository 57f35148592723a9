/*
 * ViewPager whose swipe paging is off until setCanScroll(true). While it is off, both touch
 * handlers return false, so the pager neither intercepts nor consumes touches.
 */
package com.fy.common.view.indicator.viewpager;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 类介绍：可控制是否可以滑动的ViewPager
 */
public class SViewPager extends ViewPager {

    private boolean canScroll = false;

    public SViewPager(Context context) {
        super(context);
    }

    public SViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    // 仅在允许滑动时拦截触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (canScroll) {
            try {
                // An IllegalArgumentException from the base interception is logged, and the event
                // is reported as not intercepted.
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    // 仅在允许滑动时处理触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScroll) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

}
