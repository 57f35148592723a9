/*
 * A pull-to-refresh container around a NestedScrollView that also calls a load-more listener when
 * the content is scrolled to the bottom. The scroll view is created and stored in
 * createRefreshableView, and both the readiness check and the scroll listener read that stored
 * instance.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.melrevia.common.view.PullRefresh.PullToRefreshBase;

public class PullToNestedScrollView extends PullToRefreshBase<NestedScrollView> {

    NestedScrollView scrollView;

    private OnLoadMoreListener loader;

    public PullToNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull may start only when the view cannot scroll further up, that is, when its top is
        // reached.
        return !scrollView.canScrollVertically(-1);
    }

    public void isReadyToPull(){
        setRefreshingLabel("刷新完成");
    }

    public void setLoader(OnLoadMoreListener loader) {
        this.loader = loader;
    }

    @Override
    protected NestedScrollView createRefreshableView(Context context, AttributeSet attrs) {
        scrollView = new NestedScrollView(context);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // This fires on each scroll change while the bottom is reached, so the listener
                // must tolerate repeated calls.
                if (!scrollView.canScrollVertically(1)) {
                    if(loader!=null){
                        loader.onLoadMore();
                    }
                }
            }
        });
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return true;
    }

    public interface OnLoadMoreListener{
        void onLoadMore();
    }
}
