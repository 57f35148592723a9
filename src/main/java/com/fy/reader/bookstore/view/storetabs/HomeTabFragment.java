package com.fy.reader.bookstore.view.storetabs;

import android.os.Bundle;
import android.webkit.WebView;

import com.melrevia.common.view.base.BaseFragment;
import com.fy.reader.bookstore.R;
import com.fy.reader.bookstore.view.storecontrol.PbWebViewLay;

/**
 * One channel page: loads the URL it was created with into a web view.
 */
public class HomeTabFragment extends BaseFragment {

    private PbWebViewLay webView;
    private String url;

    public static HomeTabFragment newInstance(String url) {
        HomeTabFragment fragment = new HomeTabFragment();
        Bundle bundle = new Bundle();
        // Stored in the arguments rather than a field, so the URL is still there when the fragment
        // is recreated from saved state.
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_bookstore_home_tab_layout;
    }

    @Override
    protected void initViews() {
        url = getArguments().getString("url");
        webView = (PbWebViewLay) rootView.findViewById(R.id.main_layout_wb);
        webView.getWebView().setShouldJump(true);
        // Concatenation always passes a String; a missing argument becomes "null".
        webView.open(getActivity(),"" + url);
    }

    public void refreshWebView() {
        ((WebView) webView.getWebView().getRefreshableView()).invalidate();
    }

    @Override
    public void t() {
        super.t();
        ((WebView) webView.getWebView().getRefreshableView()).resumeTimers();
        refreshWebView();
    }

    @Override
    public void v() {
        // This fragment's web view is paused before the base class's v() runs.
        webView.getWebView().pause();
        super.v();
    }
}
