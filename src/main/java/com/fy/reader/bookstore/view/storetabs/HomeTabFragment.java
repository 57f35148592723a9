/*
 * Shows one channel as a web page: newInstance stores the address in the fragment arguments,
 * initViews reads it and loads it, and onResume and onDestroy resume and pause the web view.
 */
package com.fy.reader.bookstore.view.storetabs;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.view.base.BaseFragment;
import com.fy.reader.bookstore.R;
import com.tortemex.fread.bookstore.view.storecontrol.PbNewWebViewLay;

public class HomeTabFragment extends BaseFragment {

    private PbNewWebViewLay webView;
    private String url;

    public static HomeTabFragment newInstance(String url) {
        HomeTabFragment fragment = new HomeTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_old_home_tab_layout;
    }

    @Override
    protected void initViews() {
        // Arguments exist only when the fragment was built by newInstance; a null url becomes the
        // text "null" through the concatenation below.
        url = getArguments().getString("url");
        webView = (PbNewWebViewLay) rootView.findViewById(R.id.main_layout_wb);
        webView.getWebView().setShouldJump(true);
        webView.loadUrl2((AppCompatActivity) getActivity(),"" + url);
    }

    public void refreshWebView() {
        // Invalidating only requests a redraw of the web view; it does not reload the page.
        webView.getWebView().invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the JavaScript timers of every WebView in the process, not just this one.
        webView.getWebView().resumeTimers();
        refreshWebView();
    }

    @Override
    public void onDestroy() {
        // This fragment's web view is paused before the base class's onDestroy runs.
        webView.getWebView().onPause();
        super.onDestroy();
    }
}
