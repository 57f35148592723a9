package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.tortemex.fread.usercenter.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d_2;

/**
 * Wraps a SmartRefreshLayout and its NestedScrollView, inflated from the common refresh layout.
 */
public class SmartNestedScrollView extends RelativeLayout {

    private SmartRefreshLayout refreshLayout;
    private NestedScrollView scrollView;
    private b_2 loader;
    private boolean centerContent;

    private d_2 pullListener;

    public SmartNestedScrollView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Reads centerContent, so any constructor must set that flag before calling this method.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_refresh_scrollview_layout, this);
        // Vertical centering is decided once, at inflation. Changing the flag later has no effect.
        if (centerContent) {
            ((RelativeLayout) view.findViewById(R.id.layout_content)).setGravity(Gravity.CENTER_VERTICAL);
        }
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        scrollView = view.findViewById(R.id.scrollview);
        if (pullListener != null) {
            refreshLayout.a(pullListener);
        }
        if (loader != null) {
            refreshLayout.a(loader);
        }
    }

    public NestedScrollView getRefreshableView() {
        return scrollView;
    }

    /**
     * Requires initView to have run, since refreshLayout is used directly.
     */
    public void setLoader(b_2 loader) {
        this.loader = loader;
        refreshLayout.a(loader);
    }

    public void setPullToRefreshListener(d_2 pullListener) {
        this.pullListener = pullListener;
        refreshLayout.a(pullListener);
    }

    public SmartNestedScrollView(Context context, boolean centerContent) {
        super(context);
        // Assigned before initView, which reads it.
        this.centerContent = centerContent;
        initView(context);
    }

    public void completeRefresh() {
        refreshLayout.e();
        refreshLayout.a();
    }
}
