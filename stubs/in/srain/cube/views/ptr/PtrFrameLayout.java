// Stand-in for Ultra-PTR's PtrFrameLayout in the load-more fork the code uses (not served; this package replaces
// in.srain.cube:ultra-ptr): a small working pull-to-refresh and pull-up-to-load layout. Pull down where the
// handler allows it: past the header's height a release refreshes; pull up likewise loads more (mode BOTH or
// LOAD_MORE, handler a PtrHandler2). refreshComplete() closes either.
package in.srain.cube.views.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PtrFrameLayout extends FrameLayout {

    public enum Mode { NONE, REFRESH, LOAD_MORE, BOTH }

    /** Status values passed to onUIStatusChanged. */
    protected static final int STATUS_INIT = 1;
    protected static final int STATUS_PREPARE = 2;
    protected static final int STATUS_RELEASE_TO_ACT = 3;
    protected static final int STATUS_LOADING = 4;
    protected static final int STATUS_COMPLETE = 5;

    private static final float RESISTANCE = 0.55f;
    private static final float MAX_PULL_RATE = 2.5f;

    private View headerView;
    private View footerView;
    private View content;
    private PtrHandler handler;
    private Mode mode = Mode.BOTH;
    private boolean keepHeaderWhenRefresh = true;
    private boolean enabledNextPtrAtOnce;
    private final int touchSlop;
    private final int defaultHeight;
    private float downX;
    private float downY;
    private boolean dragging;
    private int offset;
    private int status = STATUS_INIT;
    private boolean loadingMore;
    private ValueAnimator animator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Two children from xml: header and content; one child: the content.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == headerView || child == footerView) {
                continue;
            }
            if (count - (headerView != null ? 1 : 0) - (footerView != null ? 1 : 0) >= 2 && headerView == null) {
                setHeaderView(child);
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (content == null && child != headerView && child != footerView) {
            content = child;
        }
    }

    public View getContentView() {
        return content;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View header) {
        if (headerView != null && headerView != header) {
            removeView(headerView);
        }
        if (header == content) {
            content = null;
        }
        headerView = header;
        if (header.getParent() != this) {
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        } else {
            header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        place();
    }

    public void setFooterView(View footer) {
        if (footerView != null && footerView != footer) {
            removeView(footerView);
        }
        if (footer == content) {
            content = null;
        }
        footerView = footer;
        if (footer.getParent() instanceof ViewGroup) {
            ((ViewGroup) footer.getParent()).removeView(footer);
        }
        addView(footer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        place();
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.NONE : mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        this.keepHeaderWhenRefresh = keep;
    }

    public void setEnabledNextPtrAtOnce(boolean enable) {
        // The flag is stored but never read in this stub, unlike Ultra-PTR, whose layout reads it
        // when a refresh completes.
        this.enabledNextPtrAtOnce = enable;
    }

    public boolean isRefreshing() {
        return status == STATUS_LOADING;
    }

    /** Whether the running action is a load-more (pull up) rather than a refresh. */
    public boolean isLoadingMore() {
        return status == STATUS_LOADING && loadingMore;
    }

    public void refreshComplete() {
        if (status != STATUS_LOADING) {
            return;
        }
        setStatus(STATUS_COMPLETE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTo(0, new Runnable() {
                    @Override
                    public void run() {
                        if (status == STATUS_COMPLETE) {
                            setStatus(STATUS_INIT);
                        }
                    }
                });
            }
        }, 200);
    }

    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                if (status == STATUS_INIT && handler != null && (mode == Mode.REFRESH || mode == Mode.BOTH)) {
                    startAction(false);
                }
            }
        });
    }

    // ---- touch ----

    private boolean canRefresh() {
        return (mode == Mode.REFRESH || mode == Mode.BOTH) && handler != null
                && handler.checkCanDoRefresh(this, content, headerView);
    }

    private boolean canLoadMore() {
        return (mode == Mode.LOAD_MORE || mode == Mode.BOTH) && handler instanceof PtrHandler2
                && ((PtrHandler2) handler).checkCanDoLoadMore(this, content, footerView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || content == null || status != STATUS_INIT) {
            return false;
        }
        return track(ev);
    }

    /** Starts a drag once a vertical move past the touch slop may refresh or load more. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || status != STATUS_INIT) {
                    break;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if ((dy > 0 && canRefresh()) || (dy < 0 && canLoadMore())) {
                        dragging = true;
                        downY += dy > 0 ? touchSlop : -touchSlop;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || content == null) {
            return super.onTouchEvent(ev);
        }
        if (!dragging) {
            // Reached when no child took the touch: follow the gesture here.
            boolean wasUp = ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL;
            track(ev);
            if (!dragging) {
                return !wasUp || super.onTouchEvent(ev);
            }
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int value = (int) ((ev.getY() - downY) * RESISTANCE);
                int max = (int) (height(value >= 0 ? headerView : footerView) * MAX_PULL_RATE);
                value = Math.max(-max, Math.min(max, value));
                moveTo(value);
                int h = height(value >= 0 ? headerView : footerView);
                setStatusPull(Math.abs(value) >= h ? STATUS_RELEASE_TO_ACT : STATUS_PREPARE, value < 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                int needed = height(offset >= 0 ? headerView : footerView);
                if (offset != 0 && Math.abs(offset) >= needed) {
                    startAction(offset < 0);
                } else {
                    setStatus(STATUS_INIT);
                    animateTo(0, null);
                }
                return true;
            default:
                return true;
        }
    }

    private void startAction(boolean loadMore) {
        loadingMore = loadMore;
        setStatus(STATUS_LOADING);
        int h = height(loadMore ? footerView : headerView);
        animateTo(keepHeaderWhenRefresh ? (loadMore ? -h : h) : 0, null);
        if (loadMore) {
            ((PtrHandler2) handler).onLoadMoreBegin(this);
        } else {
            handler.onRefreshBegin(this);
        }
    }

    // ---- moving ----

    private int height(View v) {
        int h = v != null ? v.getMeasuredHeight() : 0;
        return h > 0 ? h : defaultHeight;
    }

    private void place() {
        if (headerView != null) {
            headerView.setTranslationY(Math.max(offset, 0) - height(headerView));
        }
        if (footerView != null) {
            footerView.setTranslationY(Math.min(offset, 0) + height(footerView));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    private void moveTo(int value) {
        offset = value;
        if (content != null) {
            content.setTranslationY(value);
        }
        place();
        onPositionChange(value);
    }

    private void animateTo(int target, final Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    private void setStatusPull(int newStatus, boolean up) {
        loadingMore = up;
        setStatus(newStatus);
    }

    private void setStatus(int newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        // This overridable hook is the only status report in this stub; Ultra-PTR instead notifies
        // PtrUIHandler objects registered with addPtrUIHandler.
        onUIStatusChanged(newStatus, loadingMore);
    }

    /** For subclasses that draw the header and footer. */
    protected void onUIStatusChanged(int status, boolean loadMore) {
    }

    /** For subclasses that draw the header and footer. */
    protected void onPositionChange(int offset) {
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
