/*
 * Loads a web page for a stored key into a PbWebViewLay and makes the search button open a browser
 * with a second stored key. When the comic key is not yet stored, a UrlRouter request runs; its
 * success handler rereads the key and calls loadComicPage again. loadComicPage can therefore run
 * twice, once from c() and once from that callback, and each run reopens the page and reassigns
 * the click listener.
 */
package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.net.UrlRouter;
import com.tortemex.fread.bookstore.view.storecontrol.PbWebViewLay;
import com.tortemex.fread.commonlib.external.BrowserLauncher;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.commonlib.view.indicator.LazyFragment;

/**
 * 漫画页
 */
public class ComicFragment extends LazyFragment {

    /**
     * Holds the default empty string unless preferences return a non-empty value, so it is never
     * null when the click handler reads it.
     */
    private String searchKey = "";

    private String comicKey = "";

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        String key = PreferenceUtils.getString("home_search_key");
        if(!TextUtils.isEmpty(key)){
            searchKey = key;
        }

        // An empty stored comic key starts a UrlRouter request. After success the same preference
        // is read again. After failure comicKey keeps its empty default.
        key = PreferenceUtils.getString("home_comic_key");
        if(!TextUtils.isEmpty(key)){
            comicKey = key;
        }else{
            new UrlRouter(k(),new com.melrevia.common.net.callback.RequestCallback(){
                @Override
                public void onSuccess(Object o) {
                    comicKey = PreferenceUtils.getString("home_comic_key");
                    loadComicPage();
                }

                @Override
                public void onFailure(String s) {

                }
            });
        }

    }

    @Override
    protected void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        c(R.layout.fy_home_free_fragment);
        loadComicPage();
    }

    private void loadComicPage(){
        PbWebViewLay webView = (PbWebViewLay) d(R.id.webview);
        webView.getWebView().setShouldJump(true);
        // Opens whatever comicKey holds at call time, so a call made before the router succeeds
        // passes the empty default.
        webView.open(k(),comicKey, PbWebViewLay.PBrowserType.DEFAULTTYPE, "");

        d(R.id.home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.onEvent(k(), "IF_BOOKSTORE_SEARCH_CLICK");
                BrowserLauncher.open(k(), "" + searchKey, "",
                        BrowserLauncher.BROWSER_TYPE);
            }
        });

    }

}
