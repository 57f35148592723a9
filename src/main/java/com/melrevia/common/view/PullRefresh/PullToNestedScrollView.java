/*
 * Pull-to-refresh wrapper around a NestedScrollView. The base class obtains the view through
 * createRefreshableView, and a pull from the top may start only while the view cannot scroll
 * further up. A scroll listener calls the OnBottomListener whenever a scroll change leaves the
 * view unable to scroll further down, so the callback can fire many times while the bottom is
 * reached.
 */
package com.melrevia.common.view.PullRefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class PullToNestedScrollView extends PullToRefreshBase<NestedScrollView> {

    /**
     * Assigned in createRefreshableView, which the base constructor calls. The field has no
     * initializer, so the value is still set after super() returns.
     */
    NestedScrollView scrollView;

    public PullToNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false only when the content is at its top.
        if(!scrollView.canScrollVertically(-1)) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Replaces the refreshing text; it is shown the next time the header enters the refreshing
     * state.
     */
    public void setRefreshCompleteLabel() {
        setRefreshingLabel("刷新完成");
    }

    /**
     * 底部监听器
     */
    public interface OnBottomListener {
        void onBottomReached();
    }


    private OnBottomListener loader;

    public void setLoader(OnBottomListener loader) {
        this.loader = loader;
    }

    @Override
    protected NestedScrollView createRefreshableView(Context context, AttributeSet attrs) {
        scrollView = new NestedScrollView(context);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!scrollView.canScrollVertically(1)) {
                    if (null != loader) {
                        loader.onBottomReached();
                    }
                }
            }
        });
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // A pull from the end is always allowed here.
        return true;
    }

}
