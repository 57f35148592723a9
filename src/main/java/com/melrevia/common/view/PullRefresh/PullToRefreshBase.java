/*
 * LinearLayout that stacks a PullToRefreshHeadLayout above a subclass-made content view and hides
 * the header with negative padding. onInterceptTouchEvent records the down point and claims the
 * gesture once a mostly vertical downward move beyond the touch slop starts while the subclass
 * reports it is ready. onTouchEvent then scrolls the whole layout by half the finger travel and
 * switches state between RESET and RELEASE_TO_REFRESH as the pull crosses the header height.
 * Releasing in RELEASE_TO_REFRESH with a listener set animates the header into view, enters
 * REFRESHING and calls onPullDownRefresh. onRefreshComplete animates back to 0. Animations are
 * SmoothScrollRunnable frames posted on a Handler.
 */
package com.melrevia.common.view.PullRefresh;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * 支持上下拉动刷新的容器外壳
 * @param <T> 可刷新的内容视图类型
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{

    protected final int getCurrentMode()
    {
        return this.currentMode;
    }

    protected final int getHeaderHeight()
    {
        return this.headerHeight;
    }

    public final PullToRefreshHeadLayout getHeaderLayout()
    {
        return this.headerLayout;
    }

    protected final int getMode()
    {
        return this.mode;
    }

    public final T getRefreshableView()
    {
        return this.refreshableView;
    }

    /**
     * Finger travel is divided by this, so the header moves half as far as the finger.
     */
    private static final float FRICTION = 2.0F;
    /**
     * MODE_BOTH is the bitwise OR of the start (1) and end (2) values.
     */
    public static final int MODE_BOTH = 3;
    public static final int MODE_PULL_FROM_END = 2;
    public static final int MODE_PULL_FROM_START = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_RESET = 0;
    /**
     * Direction of the current pull; copied from mode unless mode is MODE_BOTH, and forced to
     * MODE_PULL_FROM_START by setRefreshing.
     */
    private int currentMode;
    private float initialMotionY;
    private float initialMotionX;
    private boolean disableScrollWhileRefreshing;
    /**
     * True from the moment intercept claims a drag until the up or cancel event.
     */
    private boolean isPulling;
    private float lastMotionY;
    private OnRefreshListener listener;
    private int headerHeight;
    private PullToRefreshHeadLayout headerLayout;
    private int state;
    private boolean pullToRefreshEnabled;
    private int mode = MODE_PULL_FROM_START;
    protected T refreshableView;
    /**
     * The no-arg Handler binds to the looper of the thread that builds the view, so animation
     * frames run on that thread.
     */
    private final Handler handler =new Handler();
    private int touchSlop;
    /**
     * The running animation, kept so a new one can stop it first.
     */
    private PullToRefreshBase<T>.SmoothScrollRunnable currentScroller;
    /**
     * setHeaderScroll ignores positions further than this from 0; a value of 0 means no limit.
     */
    private int scrollLimit=1000; //header滚动最大距离

    private boolean updateHeaderScroll()
    {
        final int currentPos = getScrollY();
        // Pulling down makes lastMotionY larger than initialMotionY, so the difference is
        // negative; upward travel is clamped to 0. Example: down at y=100, now at 300, gives (100
        // - 300) / 2 = -100.
        final int newScrollValue = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
        setHeaderScroll(newScrollValue);
        if ((newScrollValue != 0) && (state != STATE_REFRESHING))
        {
            // With headerHeight 80, a scroll of -100 passes the header height, so RESET becomes
            // RELEASE_TO_REFRESH; moving back to -60 returns it to RESET.
            if ((state == STATE_RESET) && (headerHeight < Math.abs(newScrollValue)))
            {
                state = STATE_RELEASE_TO_REFRESH;
                if (currentMode == MODE_PULL_FROM_START)
                    headerLayout.showReleaseLabel();
                return true;
            }
            else if ((state == STATE_RELEASE_TO_REFRESH) && (headerHeight >= Math.abs(newScrollValue)))
            {
                state = STATE_RESET;
                if (currentMode == MODE_PULL_FROM_START)
                    headerLayout.showPullLabel();
                return true;
            }
        }
        // Returns true when the state changed or the scroll position moved.
        return currentPos != newScrollValue;
    }

    /**
     * 是否可以进行下拉操作
     */
    private boolean isReadyToPull()
    {
        // Only MODE_BOTH and MODE_PULL_FROM_START can start a pull; any other mode, including
        // MODE_PULL_FROM_END, returns false.
        switch (mode)
        {
            case MODE_BOTH:
                return (isReadyForPullEnd()) || (isReadyForPullStart());
            case MODE_PULL_FROM_START:
                return isReadyForPullStart();
            default:
                return false;
        }
    }

    private void init(Context context, AttributeSet attrs)
    {
        state = STATE_RESET;
        isPulling = false;
        disableScrollWhileRefreshing = true;
        pullToRefreshEnabled = true;
        setOrientation(LinearLayout.VERTICAL);
        ViewConfiguration config = ViewConfiguration.get(context);
        this.touchSlop = config.getScaledTouchSlop();
        // Runs inside the base constructor, before a subclass's own field initializers, so
        // createRefreshableView must not depend on them.
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 lets the content take all the height left after the header.
        addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1f));
        if ((mode == MODE_PULL_FROM_START) || (mode == MODE_BOTH))
        {
            headerLayout = new PullToRefreshHeadLayout(context);
            addView(headerLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The header is measured before layout so its height is known for the padding below.
            measureView(headerLayout);
            headerHeight = headerLayout.getMeasuredHeight();
        }
        switch (mode)
        {
            case MODE_BOTH:
                // Negative padding pushes the header out of view above the top. Without a header,
                // headerHeight stays 0 and the padding is 0.
                setPadding(0, -headerHeight, 0, -headerHeight);
                break;
            case MODE_PULL_FROM_END:
                setPadding(0, 0, 0, -headerHeight);
                break;
            case MODE_PULL_FROM_START:
            default:
                setPadding(0, -headerHeight, 0, 0);
        }
        // For MODE_BOTH, currentMode stays 0 until setRefreshing sets it.
        if (mode != MODE_BOTH)
            currentMode = mode;
    }

    /**
     * 隐藏头部
     */
    public final void hideHeader(){
        // Requires a header, which exists only in MODE_PULL_FROM_START or MODE_BOTH. INVISIBLE
        // keeps the header's space.
        headerLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 重置状态
     */
    private final void resetState()
    {
        state = STATE_RESET;
        isPulling = false;
        if (headerLayout != null)
            headerLayout.resetLayout();
        // Scrolling back to 0 hides the header again.
        smoothScrollTo(0);
    }

    /**
     * 平滑滚动到指定位置
     * @param scrollPos 目标滚动位置
     */
    private final void smoothScrollTo(int scrollPos)
    {
        // Stops any running animation so two runnables don't move the scroll at once.
        if (currentScroller != null)
            currentScroller.stop();
        // No animation is started when already at the target.
        if (getScrollY() != scrollPos)
        {
            currentScroller = new SmoothScrollRunnable(handler, getScrollY(), scrollPos);
            handler.post(currentScroller);
        }
    }

    private final void setHeaderScroll(int value)
    {
        // With the limit of 1000, a value of -1001 is ignored and the layout keeps its previous
        // position.
        if (scrollLimit != 0)
        {
            if (Math.abs(value) <= scrollLimit)
                scrollTo(0, value);
        }
        else
            scrollTo(0, value);
    }

    private void setRefreshingInternal(boolean doScroll)
    {
        state = STATE_REFRESHING;
        if (headerLayout != null)
            headerLayout.showRefreshingLabel();
        if (doScroll)
            smoothScrollTo(currentMode == MODE_PULL_FROM_START ? -headerHeight : headerHeight);
    }

    public final boolean isDisableScrollingWhileRefreshing()
    {
        return this.disableScrollWhileRefreshing;
    }

    public final boolean isPullToRefreshEnabled()
    {
        return this.pullToRefreshEnabled;
    }

    public boolean isRefreshing()
    {
        return this.state == STATE_REFRESHING;
    }

    /**
     * 刷新完成后调用该方法
     */
    public final void onRefreshComplete()
    {
        if (state != STATE_RESET)
            resetState();
    }

    /**
     * 触摸事件的拦截处理
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (!this.pullToRefreshEnabled)
            return false;
        // During a refresh every event is claimed, so the child cannot scroll.
        if ((isRefreshing()) && (disableScrollWhileRefreshing))
            return true;
        // Once a pull is in progress, all later events go to onTouchEvent.
        if ((event.getAction() != MotionEvent.ACTION_DOWN) && (isPulling))
            return true;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
                isPulling = false;
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyToPull())
                {
                    initialMotionX = event.getX();
                    lastMotionY = initialMotionY = event.getY();
                    isPulling = false;
                    // onPullUpRefresh is called on each down that lands while a pull is possible.
                    if (listener != null)
                        listener.onPullUpRefresh();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyToPull())
                {
                    // yDiff is measured from lastMotionY, which the down event set to its own y.
                    float yDiff = event.getY() - lastMotionY;
                    float xDiff = event.getX() - initialMotionX;
                    float absDiff = Math.abs(yDiff);
                    // The move must exceed the touch slop and be more vertical than horizontal.
                    if ((absDiff > touchSlop) && (absDiff > Math.abs(xDiff)))
                    {
                        // Only a downward move starts a pull; upward drags stay with the child.
                        if ((yDiff >= 0.0001f))
                        {
                            lastMotionY = event.getY();
                            isPulling = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isPulling = false;
                break;
        }
        return isPulling;
    }

    /**
     * 下拉触发
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!this.pullToRefreshEnabled)
            return false;
        if ((isRefreshing()) && (disableScrollWhileRefreshing))
            return true;
        // Down events with edge flags are left to other views.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (event.getEdgeFlags() != 0))
            return false;
        switch (event.getAction())
        {
            default:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isPulling)
                {
                    isPulling = false;
                    // In the release state with a listener set, the release starts a refresh.
                    // Otherwise the header animates back and the state resets.
                    if ((state == STATE_RELEASE_TO_REFRESH) && (listener != null))
                    {
                        setRefreshingInternal(true);
                        listener.onPullDownRefresh();
                        return true;
                    }
                    smoothScrollTo(0);
                    state = STATE_RESET;
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyToPull())
                {
                    if (listener != null)
                    {
                        listener.onPullUpRefresh();
                    }
                    lastMotionY = initialMotionY = event.getY();
                    // Returning true on down makes later move and up events arrive here.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isPulling)
                {
                    lastMotionY = event.getY();
                    // lastMotionY is updated first, so updateHeaderScroll uses the new finger
                    // position.
                    updateHeaderScroll();
                    return true;
                }
                break;
        }
        return false;
    }

    public final void setDisableScrollingWhileRefreshing(boolean disableScrollWhileRefreshing)
    {
        this.disableScrollWhileRefreshing = disableScrollWhileRefreshing;
    }

    @Override
    public void setLongClickable(boolean longClickable)
    {
        // Long-click handling is forwarded to the content view instead of this layout.
        getRefreshableView().setLongClickable(longClickable);
    }

    public final void setPullLabel(String pullLabel)
    {
        if (headerLayout != null)
            headerLayout.setPullLabel(pullLabel);
    }

    public final void setPullToRefreshEnabled(boolean enabled)
    {
        this.pullToRefreshEnabled = enabled;
    }

    public final void setPullToRefreshListener(OnRefreshListener listener)
    {
        this.listener = listener;
    }

    /**
     * Starts a refresh from code: forces the start direction, reveals the header and notifies the
     * listener. It does nothing while already refreshing.
     */
    public final void setRefreshing()
    {
        if (state != STATE_REFRESHING)
        {
            currentMode = MODE_PULL_FROM_START;
            setRefreshingInternal(true);
            if (listener != null)
                listener.onPullDownRefresh();
        }
    }

    public final void setRefreshingLabel(String refreshingLabel)
    {
        if (headerLayout != null)
            headerLayout.setRefreshingLabel(refreshingLabel);
    }

    public final void setReleaseLabel(String releaseLabel)
    {
        if (headerLayout != null)
            headerLayout.setReleaseLabel(releaseLabel);
    }

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);


    /**
     * Measures the header before it is laid out. The width spec is derived from a zero parent
     * spec, and the height is unspecified unless the layout params give a positive height, so the
     * measured height is the header's natural height.
     */
    private void measureView(View child)
    {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null)
        {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0)
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        else
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSpec, childHeightSpec);
    }

    public PullToRefreshBase(Context context)
    {
        super(context);
        init(context, null);
    }

    /**
     * Constructors other than the mode one always use MODE_PULL_FROM_START.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, int mode)
    {
        super(context);
        // Set before init, which reads mode to decide on the header and the padding.
        this.mode = mode;
        init(context, null);
    }

    /**
     * 平滑数据发生器
     */
    private final class SmoothScrollRunnable implements Runnable
    {
        /**
         * Same 190 ms as the literal used in run.
         */
        static final int ANIMATION_DURATION = 190;
        static final int FRAME_DELAY = 16;
        private final Interpolator interpolator;
        private boolean isRunning = true;
        private final Handler handler;
        private final int fromY;
        private long startTime = -1L;
        private int currentY = -1;
        private final int toY;

        public SmoothScrollRunnable(Handler handler,int fromY,int toY){
            this.handler=handler;
            this.fromY=fromY;
            this.toY=toY;
            this.interpolator = new AccelerateDecelerateInterpolator();
        }

        public void stop(){
            isRunning=false;
            handler.removeCallbacks(this);
        }

        @Override
        public void run(){
            // The first frame only records the start time; movement begins on the next frame.
            if(startTime==-1l){
                startTime=System.currentTimeMillis();
            }else{
                // Elapsed time is scaled to 0..1000 thousandths of 190 ms. At 95 ms this gives
                // 500, and the accelerate-decelerate curve gives 0.5; going from 0 to -80, deltaY
                // = round(80 * 0.5) = 40, so currentY = -40.
                long normalizedTime = (System.currentTimeMillis() - startTime)*1000L / 190;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000L), 0l);
                int deltaY = Math.round((fromY - toY)* interpolator.getInterpolation(normalizedTime / 1000.0F));
                currentY = fromY - deltaY;
                setHeaderScroll(currentY);
            }

            // A frame is reposted every 16 ms until currentY reaches toY (at 1000 the curve gives
            // 1) or stop() is called.
            if ((this.isRunning) && (this.toY != this.currentY))
                handler.postDelayed(this, FRAME_DELAY);
        }
    }

}
