/*
 * A RelativeLayout that inflates a SmartRefreshLayout holding a NestedScrollView, and forwards
 * refresh and load-more listeners to the refresh layout. Callers put content into the scroll view
 * from getRefreshableView and call completeRefresh when loading ends. Both constructors run
 * initView, so the setters can use refreshLayout right after construction.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.tortemex.fread.usercenter.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartNestedScrollView extends RelativeLayout {

    private SmartRefreshLayout refreshLayout;
    private NestedScrollView scrollView;
    private OnLoadMoreListener loader;
    private boolean centerContent;

    private OnRefreshListener pullListener;

    public SmartNestedScrollView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_refresh_scrollview_layout, this);
        // centerContent is read here, so the two-argument constructor must assign it before
        // calling initView; the one-argument constructor leaves it false.
        if (centerContent) {
            ((RelativeLayout) view.findViewById(R.id.layout_content)).setGravity(Gravity.CENTER_VERTICAL);
        }
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        scrollView = view.findViewById(R.id.scrollview);
        if (pullListener != null) {
            refreshLayout.setOnRefreshListener(pullListener);
        }
        if (loader != null) {
            refreshLayout.setOnLoadMoreListener(loader);
        }
    }

    public NestedScrollView getRefreshableView() {
        return scrollView;
    }

    public void setLoader(OnLoadMoreListener loader) {
        this.loader = loader;
        refreshLayout.setOnLoadMoreListener(loader);
    }

    public void setPullToRefreshListener(OnRefreshListener pullListener) {
        this.pullListener = pullListener;
        refreshLayout.setOnRefreshListener(pullListener);
    }

    /**
     * The centering choice is fixed at construction; there is no setter for it.
     */
    public SmartNestedScrollView(Context context, boolean centerContent) {
        super(context);
        this.centerContent = centerContent;
        initView(context);
    }

    public void completeRefresh() {
        // Ends both states at once, so one call serves after either a pull-to-refresh or a
        // load-more, whichever was running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
