package com.fy.reader.bookstore.view.storetabs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrevia.common.utils.PreferencesUtil;
import com.fy.common.external.EventTracker;
import com.fy.common.view.indicator.LazyFragment;
import com.fy.reader.bookshelf.util.BookshelfNavigator;
import com.fy.reader.bookstore.R;
import com.fy.reader.bookstore.view.storecontrol.PbWebViewLay;

/**
 * Bookstore tab showing the free-books page in a web view, with a search button that opens the
 * search screen.
 */
public class FreeFragment extends LazyFragment {

    /**
     * Both keys default to "" so an absent or empty preference leaves an empty string, never null.
     */
    private String freeKey = "";
    private String searchKey = "";

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        String searchUrl = PreferencesUtil.getString("home_search_key");
        if (!TextUtils.isEmpty(searchUrl)) {
            searchKey = searchUrl;
        }
        String freeUrl = PreferencesUtil.getString("home_free_key");
        if (!TextUtils.isEmpty(freeUrl)) {
            freeKey = freeUrl;
        }
    }

    @Override
    protected void onInitView(final Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        setContentView(R.layout.fy_home_free_fragment);

        PbWebViewLay webLayout = (PbWebViewLay) findViewById(R.id.webview);
        webLayout.getWebView().setShouldJump(true);
        // freeKey is only filled in a(); if that has not run yet, the page opens with an empty
        // key.
        webLayout.openWithType(getActivity(),freeKey , PbWebViewLay.PBrowserType.DEFAULTTYPE, "");

        findViewById(R.id.home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(getActivity(), "IF_BOOKSTORE_SEARCH_CLICK");

                // Concatenating with "" always passes a String, never null.
                BookshelfNavigator.open(getActivity(), "" + searchKey, "", BookshelfNavigator.TYPE_SEARCH);
            }
        });
    }
}
