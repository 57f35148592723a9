/*
 * Shows the "free" page in a web view under a search bar. onCreate reads the search keyword and
 * the page URL from preferences, and initData inflates the layout, loads that URL with login and
 * wires the search click to the shared search page with the keyword.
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
 * 免费
 */
public class HomeFreeFragment extends IndicatorBaseFragment {

    private String searchKey = "";
    /**
     * Stays an empty string when home_free_key is unset, and that empty URL is then handed to
     * loadUrlWithLogin.
     */
    private String freeUrl = "";

    /**
     * 初始化界面
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentLayout(R.layout.fy_home_free_fragment);
        PbNewWebViewLay webLay = (PbNewWebViewLay) findView(R.id.webview);
        webLay.getWebView().setShouldJump(true);
        webLay.setShowReloadProgress(true);
        //加载'免费'界面的数据
        webLay.loadUrlWithLogin((AppCompatActivity) getActivity(), freeUrl, PbNewWebViewLay.PBrowserType.DEFAULTTYPE, "");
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //读取搜索框的关键字
        String searchKey = PreferenceUtils.getString("home_search_key");
        if (!TextUtils.isEmpty(searchKey)) {
            this.searchKey = searchKey;
        }
        String freeUrl = PreferenceUtils.getString("home_free_key");
        if (!TextUtils.isEmpty(freeUrl)) {
            this.freeUrl = freeUrl;
        }

    }

}
