package com.tortemex.fread.commonlib.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Frame around a narrower ViewPager whose neighbouring pages peek in at the sides: it does not
 * clip them, and touches on the peeking parts go to the pager.
 */
public class PagerContainer extends FrameLayout {

    public PagerContainer(Context context) {
        super(context);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClipChildren(false);
    }

    /** The first ViewPager child, or null. */
    public ViewPager getViewPager() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewPager) {
                return (ViewPager) child;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewPager pager = getViewPager();
        if (pager == null) {
            return super.onTouchEvent(event);
        }
        MotionEvent copy = MotionEvent.obtain(event);
        copy.offsetLocation(-pager.getLeft(), -pager.getTop());
        boolean handled = pager.dispatchTouchEvent(copy);
        copy.recycle();
        return handled;
    }
}
