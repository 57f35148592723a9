/*
 * Implements the SmartRefreshLayout RefreshHeader as a centred row of a small spinner and a grey
 * hint. The layout drives it through onStateChanged, which sets the text and the spinner's
 * visibility for each state, and onFinish, which shows the result. Sizes are converted from dp by
 * hand with the display density.
 */
package com.tortemex.fread.commonlib.view.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Pull-to-refresh header of the app's lists: a hint while pulling ("下拉刷新", "释放立即刷新"), a
 * spinner while refreshing, and "刷新完成" when done.
 */
public class MyRefreshAnimHeader extends LinearLayout implements RefreshHeader {

    private final ProgressBar progressBar;
    private final TextView hintView;

    public MyRefreshAnimHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp above and below, cut to whole pixels: at density 2.75 that is 33 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        progressBar = new ProgressBar(context);
        // The spinner is 20 dp square and stays hidden until refreshing starts.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size));
        progressBar.setVisibility(View.GONE);
        hintView = new TextView(context);
        hintView.setTextColor(Color.parseColor("#999999"));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The gap between spinner and text is half the vertical padding, 6 dp.
        hintView.setPadding(pad / 2, 0, 0, 0);
        hintView.setText("下拉刷新");
        addView(hintView);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed leave the view as it is; release-to-refresh changes only the text,
        // since the pull state already hid the spinner.
        switch (newState) {
            case PullDownToRefresh:
                progressBar.setVisibility(View.GONE);
                hintView.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                hintView.setText("释放立即刷新");
                break;
            case Refreshing:
                progressBar.setVisibility(View.VISIBLE);
                hintView.setText("正在刷新...");
                break;
            case RefreshFinish:
                progressBar.setVisibility(View.GONE);
                hintView.setText("刷新完成");
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        progressBar.setVisibility(View.GONE);
        hintView.setText(success ? "刷新完成" : "刷新失败");
        // The delay in milliseconds that the layout waits, with the result text showing, before it
        // collapses the header.
        return 300;
    }
}
