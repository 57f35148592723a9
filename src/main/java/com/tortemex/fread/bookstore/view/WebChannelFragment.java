/*
 * Loads a channel's web page in a web view, taking the URL and whether to show the top search bar
 * from the arguments under channelUrlKey and showTitleKey. onCreate reads the search keyword from
 * preferences; initData shows or hides the top bar and calls initWebView, which loads the URL with
 * login and wires the search click. onDestroy releases the web view.
 */
package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.storecontrol.PbNewWebViewLay;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.view.indicator.IndicatorBaseFragment;
import com.tortemex.fread.framework.utils.PreferenceUtils;

/**
 * 加载频道链接的网页Fragment
 */
public class WebChannelFragment extends IndicatorBaseFragment {
    public static final String showTitleKey = "INTENT_IS_SHOW_TITLE";
    public static final String channelUrlKey = "INTENT_CHANNEL_PAGE_URL";
    private PbNewWebViewLay webLay;
    /**
     * Stays an empty string when there are no arguments or the URL key is absent.
     */
    private String channelUrl = "";
    private String searchKey = "";

    private void initWebView() {
        webLay = (PbNewWebViewLay) findView(R.id.webview);
        webLay.getWebView().setShouldJump(true);
        webLay.setShowReloadProgress(true);
        webLay.loadUrlWithLogin((AppCompatActivity) getActivity(), channelUrl, PbNewWebViewLay.PBrowserType.DEFAULTTYPE, "");
        findView(R.id.home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                      /*搜索*/
                EventStatistics.onEvent(getActivity(),"IF_BOOKSTORE_SEARCH_CLICK");
                // searchKey starts as an empty string and is only replaced by a non-empty value,
                // so it is never null here.
                AppConfig.openPageWithSubtitle(getActivity(),""+searchKey, "", AppConfig.defaultStyleName);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentLayout(R.layout.fy_home_free_fragment);
        boolean isShowTitle = true;
        // Without arguments the top bar is shown and the URL stays empty.
        if (getArguments() != null) {
            isShowTitle = getArguments().getBoolean(showTitleKey, true);/*是否显示标题*/
            channelUrl = getArguments().getString(channelUrlKey, "");/*要加载的链接*/
        }
        findView(R.id.rl_top_title).setVisibility(isShowTitle ? View.VISIBLE : View.GONE);/*是否显示顶部搜索框*/
        initWebView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This local shadows the field, which is overwritten only when the stored keyword is
        // non-empty.
        String searchKey = PreferenceUtils.getString("home_search_key");/*读取搜索关键字*/
        if (!TextUtils.isEmpty(searchKey)) {
            this.searchKey = searchKey;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webLay is set only once initWebView has run, so the check covers a fragment destroyed
        // before initData.
        if (webLay != null && webLay.getWebView() != null) {
            webLay.getWebView().release();
        }
    }
}
