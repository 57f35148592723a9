/*
 * Places a WebView inside the pull-to-refresh base and reports the top and bottom edges from its
 * vertical scroll offset.
 */
package com.melrevia.common.view.PullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PullToRefreshWebView extends PullToRefreshBase<WebView>{

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView( context, attrs );
    }

    @Override
    protected boolean isReadyForPullStart() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // getContentHeight is unscaled, so it is multiplied by getScale before the view height is
        // subtracted: content 1000, scale 1.5 and height 600 give a threshold of 900.
        return refreshableView.getScrollY() >= (Math.floor(refreshableView.getContentHeight() * refreshableView.getScale()) - refreshableView.getHeight()) ;
    }
}
