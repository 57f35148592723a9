/*
 * Shows a lazily built tab that loads a stored page address into a web layout with login, and
 * opens a stored search page when the search view is tapped. onCreate copies both addresses from
 * preferences, and onCreateViewLazy later uses them, so a stored value that is empty leaves its
 * key at the empty default.
 */
package com.fy.reader.bookstore.view.storetabs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.PreferencesUtil;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.view.indicator.LazyFragment;
import com.fy.reader.bookstore.R;
import com.tortemex.fread.bookstore.view.storecontrol.PbNewWebViewLay;

public class FreeFragment extends LazyFragment {

    /**
     * Both keys start as the empty string and are replaced only by non-empty stored values, so
     * neither is ever null.
     */
    private String freeKey = "";
    private String searchKey = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
    protected void onCreateViewLazy(final Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fy_home_free_fragment);

        // The cast requires the view with id webview in this layout to be a PbNewWebViewLay.
        PbNewWebViewLay webLayout = (PbNewWebViewLay) findViewById(R.id.webview);
        webLayout.getWebView().setShouldJump(true);
        // freeKey is only filled in onCreate; if that has not run yet, the page opens with an
        // empty key.
        webLayout.loadUrlWithLogin((AppCompatActivity) getActivity(),freeKey , PbNewWebViewLay.PBrowserType.DEFAULTTYPE, "");

        findViewById(R.id.home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventStatistics.onEvent(getActivity(), "IF_BOOKSTORE_SEARCH_CLICK");

                // Since searchKey is never null, the concatenation passes its text unchanged; an
                // empty key opens an empty address.
                AppConfig.openPageWithSubtitle(getActivity(), "" + searchKey, "", AppConfig.defaultStyleName);
            }
        });
    }
}
