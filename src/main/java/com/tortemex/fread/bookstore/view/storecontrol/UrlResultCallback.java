package com.tortemex.fread.bookstore.view.storecontrol;

/**
 * The web view's answer to a handled in-page scheme (UrlSchemeHandler.handleSchemeUrl): the
 * handler reports a URL to load next ("...refresh=true" reloads the home page,
 * "close_popBrower" loads nothing) or null to reload the home page.
 */
public abstract class UrlResultCallback implements UrlSchemeHandler.BrowserCallback {

    public abstract Object onResult(Object obj);

    @Override
    public void onResult(String result) {
        onResult((Object) result);
    }

    @Override
    public void close() {
    }
}
