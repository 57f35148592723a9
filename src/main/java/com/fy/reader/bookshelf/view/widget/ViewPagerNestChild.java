/*
 * Makes a ViewPager act as a nested-scrolling child: it handles its own touch stream and passes
 * vertical finger movement to an enclosing nested-scrolling parent through
 * NestedScrollingChildHelper. A down event starts a vertical nested scroll. Each move works out dy
 * since the last event, offers it to the parent first and reports downward movement as
 * post-scroll. Up or cancel ends the session. The NestedScrollingChild methods all forward to the
 * helper, and every event is consumed here without reaching ViewPager's own touch handling.
 */
package com.fy.reader.bookshelf.view.widget;

import android.content.Context;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;

public class ViewPagerNestChild extends ViewPager implements NestedScrollingChild
{
    private NestedScrollingChildHelper childHelper;
    /**
     * scrollOffset receives how far the parent shifted this view in the window, and scrollConsumed
     * the parent's consumed deltas; index 1 is vertical in both.
     */
    private final int[] scrollOffset=new int[2];
    private final int[] scrollConsumed=new int[2];

    private VelocityTracker velocityTracker;    //记录手指滚动速度
    /**
     * This is the Y of the previous event, corrected for window shifts so that the next dy
     * reflects only finger movement.
     */
    private int lastMotionY;
    /**
     * The total shift reported by the parent during the current gesture; it is reset on
     * ACTION_DOWN.
     */
    private int nestedOffsetY;
    private final int[] locationOffset=new int[2];

    public ViewPagerNestChild(Context context)
    {
        super(context);
        initChildHelper();
    }

    public ViewPagerNestChild(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initChildHelper();
    }

    /**
     * 初始化代理
     */
    private void initChildHelper() {
        // The helper is created first because the setNestedScrollingEnabled override forwards to
        // it.
        childHelper = new NestedScrollingChildHelper(this);
        //Enable nested scrolling
        setNestedScrollingEnabled(true);
    }


//    ================================嵌套滑动子view的方法,交给代理处理

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed)
    {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY)
    {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow)
    {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow)
    {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent()
    {
        return childHelper.hasNestedScrollingParent();
    }


    /*=========自己处理触摸事件,把竖直方向的滑动距离分发给嵌套滚动的父布局============*/
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        Log.e("nestchild","event"+ev.getAction());
        final int action= ev.getActionMasked();
        if (velocityTracker==null)
        {
            // The tracker is obtained lazily and then fed every event.
            velocityTracker= VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        MotionEvent vtev=MotionEvent.obtain(ev);
        ev.getActionIndex();

        if (action==ev.ACTION_DOWN)
        {
            locationOffset[0]=locationOffset[1]=0;
        }
        vtev.offsetLocation(locationOffset[0],locationOffset[1]);
        // y is read before ev is offset by nestedOffsetY, so dy is based on the raw coordinate.
        final int y=(int)ev.getY();

        ev.offsetLocation(0,nestedOffsetY);
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                lastMotionY =y;
                nestedOffsetY=0;
                // Asks the ancestors for a vertical nested scroll; the later dispatch calls reach
                // only a parent that accepted.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves up, e.g. last 500 and y 460 give dy 40.
                int dy=lastMotionY-y;
                int oldY=getScrollY();
                if (dispatchNestedPreScroll(0,dy,scrollConsumed,scrollOffset))  //先让父布局消费
                {
                    dy-=scrollConsumed[1];   //减去父布局消费的距离
                    ev.offsetLocation(0,-scrollOffset[1]);
                    nestedOffsetY+=scrollOffset[1];
                }
                // Subtracting the window shift stops the next dy from growing just because the
                // view moved under the finger.
                lastMotionY =y-scrollOffset[1];
                // Only downward drags are reported as post-scroll, with newScrollY clamped at 0,
                // e.g. oldY 0 and dy -30 give consumed 0 and unconsumed -30.
                if (dy<0)
                {
                    int newScrollY=Math.max(0,oldY+dy);
                    int unconsumedY=dy-(newScrollY-oldY);
                    if (dispatchNestedScroll(0,newScrollY-oldY,0,unconsumedY,scrollOffset))
                    {
                        ev.offsetLocation(0,scrollOffset[1]);
                        nestedOffsetY+=scrollOffset[1];
                        lastMotionY-=scrollOffset[1];
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the session lets the parent run its onStopNestedScroll snap.
                stopNestedScroll();
                break;
        }

        vtev.recycle();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled)
    {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int nestedScrollAxes)
    {
        return childHelper.startNestedScroll(nestedScrollAxes);
    }

    @Override
    public void stopNestedScroll()
    {
        childHelper.stopNestedScroll();
    }

}
