/*
 * Makes a vertical layout of a header view, a middle view and a ViewPager act as a
 * nested-scrolling parent, so one drag first hides or reveals the header and then scrolls the
 * inner content. The three children are found by id after inflation, and the pager is sized so
 * that the middle view and the pager fill the screen once the header is scrolled away.
 * onNestedPreScroll moves the layout by the child's vertical deltas and records the last one,
 * which onStopNestedScroll then reads to snap fully hidden or fully shown. The snaps run on an
 * OverScroller that computeScroll steps each frame. shouldLock keeps the header from coming back.
 */
package com.fy.reader.bookshelf.view.widget;

import android.content.Context;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.fy.reader.bookshelf.R;

public class ScrollableLayout extends LinearLayout implements NestedScrollingParent
{
    private View topView;
    private View middleView;
    private ViewPager viewPager;

    private OverScroller scroller;
    /**
     * The header's measured height, set in onSizeChanged, and the upper bound that scrollTo clamps
     * to; it stays 0 until the first size change.
     */
    private int maxScrollY;
    /**
     * When true, downward drags and the end-of-gesture snap no longer reveal the header; it is set
     * by lockAndScrollToMax or setShouldLock.
     */
    private boolean shouldLock = false;

    //=========备用变量
    private boolean unusedFlag = false;
    private boolean unusedState = false;
    private int unusedCount = 0;
    //==============

    private int lastFlingVelocity = 0;

    public ScrollableLayout(Context context)
    {
        super(context);
        init(context);
    }

    public ScrollableLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        setOrientation(LinearLayout.VERTICAL);
        // The scroller only holds the animation state; computeScroll reads it on every frame and
        // applies it.
        scroller=new OverScroller(context);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // onMeasure and onSizeChanged use these views directly, so the inflated layout must
        // contain all three ids.
        topView = findViewById(R.id.id_scroll_topview);
        middleView = findViewById(R.id.id_scroll_middleview);
        View scrollView = findViewById(R.id.id_scroll_viewpager);
        if (scrollView instanceof  ViewPager)
        {
            viewPager= (ViewPager) scrollView;
        }else
        {
            throw new RuntimeException("id_stickynavlayout_viewpager show used by ViewPager !");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getChildAt(0) != null)
        {
            // Measuring the first child with an unspecified height lets it take its full content
            // height instead of being limited by the parent.
            getChildAt(0).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));    //高度自适应
        }
        // The pager gets the layout's height minus the middle view, e.g. 1920 - 120 = 1800 px, so
        // with the header gone the middle view and the pager exactly fill the area.
        viewPager.getLayoutParams().height = getMeasuredHeight() - middleView.getMeasuredHeight();
        // The reported height is taller than the visible area by the header's height, and that
        // extra height is the range this layout can scroll through.
        setMeasuredDimension(getMeasuredWidth(),
                topView.getMeasuredHeight() + middleView
                .getMeasuredHeight()+viewPager.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        maxScrollY =topView.getMeasuredHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 是否处于顶部且未锁定
     * @return
     */
    public boolean isAtTop()
    {
        if (getScrollY()>0||shouldLock)
            return false;
        else
            return true;
    }

    public void smoothScrollToMax()
    {
        int startX=getScrollY();
        if (startX>maxScrollY||startX>maxScrollY)
            return;
        scroller.startScroll(0,startX,0,maxScrollY,500);
        // Invalidating leads to a redraw, which calls computeScroll to step the animation.
        invalidate();
    }

    public void smoothScrollToMin()
    {
        int startX=getScrollY();
        if (startX>maxScrollY)
            return;
        // This animates by -startX back to 0, e.g. from 200 it moves by -200 over 500 ms.
        scroller.startScroll(0,startX,0,-startX,500);
        invalidate();
    }

    public void lockAndScrollToMax()
    {
        int startX=getScrollY();
        if (startX<=maxScrollY&&startX<=maxScrollY)
        {
            scroller.startScroll(0,startX,0,maxScrollY,500);
            invalidate();
        }
        // The lock is set even when no animation starts.
        shouldLock=true;
    }

    /*滚动位置限制在0到maxScrollY之间*/
    @Override
    public void scrollTo(int x, int y)
    {
        Log.e("ScrollableLayout", "scrollTo" + "x==" + x + ",y==" + y );
        if (y < 0) {
            y = 0;
        }
        if (y > maxScrollY) {
            y = maxScrollY;
        }
        // Every scrollBy from onNestedPreScroll and every animation frame passes through this
        // clamp, and an unchanged y skips the super call.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void computeScroll()
    {
        Log.e("ScrollableLayout", "computeScroll"+ scroller.isFinished());
        // computeScrollOffset returns true while the animation runs; each frame applies the
        // current Y and invalidates to ask for the next frame.
        if(scroller.computeScrollOffset())
        {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

//    =========================支持嵌套滚动的父View所具备的方法===========
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes)
    {
        Log.e("ScrollableLayout", "onStartNestedScroll");
        // These are cleared per gesture so that values from an earlier drag can't steer this
        // gesture's snap.
        lastFlingVelocity = 0;
        lastDy=0;
        // Every nested scroll is accepted whatever its axes.
        return true;    //true=支持横向滚动和竖向滚动
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes)
    {
        Log.e("ScrollableLayout", "onNestedScrollAccepted");
    }

    @Override
    public void onStopNestedScroll(View target)
    {
        // The last move was upward and the header is not fully hidden, so the layout finishes
        // hiding it.
        boolean b=lastDy > 0 && getScrollY() < maxScrollY;
        // c holds only when the last delta was not positive, scrollY lies within 0..maxScrollY and
        // the target can't scroll further up, meaning its content is at its top.
        boolean c = !(lastDy > 0 || getScrollY() < 0 || getScrollY() > maxScrollY || target.canScrollVertically(-1));
        if (b)
        {
            smoothScrollToMax();
        }else
        {
            // The snap back to show the header happens only when it is unlocked, and the hiding
            // snap in b takes priority.
            if (c&&!shouldLock)
            {
                smoothScrollToMin();
            }
        }
        Log.e("ScrollableLayout", "onStopNestedScroll" + "==mDy==" + lastDy + ",scrolly==" +
                getScrollY());
    }

    /**
     * This is the most recent dy from onNestedPreScroll; onStopNestedScroll uses its sign to pick
     * the snap direction.
     */
    private int lastDy=0;
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed)
    {
        Log.e("ScrollableLayout", "onNestedScroll" );
    }

    /*
    * 第1个参数：是内层滚动控件
    * 第2、3个参数：是内层的滚动距离，消耗距离由自己通过consumed控制
    *           假如消耗[0,dy]，代表全部自己滚动 vs 反之
    * */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed)
    {
        Log.e("ScrollableLayout", "onNestedPreScroll"+ maxScrollY + ",getscrolly=" + getScrollY() +
                ",dx==" + dx +",dy==" + dy);
        lastDy=dy;
        boolean top=dy>0&&getScrollY()<maxScrollY;//上滚并且ScrollerLayout没有到达顶部
        boolean bottom=dy<0&&getScrollY()>=0&&!target.canScrollVertically(-1);//下滚并且target已不能再向上滚动

        // On a downward drag with the target at its top, the layout reveals the header and reports
        // all of dy as consumed even when scrollTo clamps at 0, e.g. scrollY 30, dy -50 gives
        // scrollY 0 and consumed -50.
        if (bottom&&!shouldLock)
        {
            scrollBy(0,dy);
            consumed[1]=dy;
        }
        else
        {
            // On an upward drag while the header is partly visible, the layout takes the movement,
            // e.g. max 300, scrollY 280, dy 40 clamps to 300 and consumed is 40, so the child
            // doesn't move this frame.
            if (top)
            {
                scrollBy(0,dy);
                consumed[1]=dy;
            }
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed)
    {
        Log.e("ScrollableLayout", "onNestedFling");
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY)
    {
        Log.e("ScrollableLayout", "onNestedPreFling");
        if (getScrollY()<maxScrollY)
        {
            lastFlingVelocity=(int)velocityY;
        }
        // Returning false leaves the fling to the child.
        return false;
    }

    @Override
    public int getNestedScrollAxes()
    {
        Log.e("ScrollableLayout", "getNestedScrollAxes" );
        return 0;
    }

    public boolean getShouldLock()
    {

        return shouldLock;
    }

    public void setShouldLock(boolean shouldLock)
    {
        this.shouldLock = shouldLock;
    }
}
