/*
 * Sends the store pages' ifeng: and fread: links through the app's own entry points in one host
 * activity and checks the outcomes: callback results, started intents, toasts and dialogs. Links
 * arrive either directly through UrlSchemeHandler.handleSchemeUrl or through the WebViewClient of
 * an IFNewWebView that has opened the store page. The order of steps matters: the login link is
 * tried while still logged out, and DetailBackend.login runs afterwards because the pay step needs
 * a signed-in user. The recorded intents are cleared before each intent check, so a leftover
 * intent from an earlier step is not mistaken for the new one.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.tortemex.android.FYApplication;
import com.tortemex.fread.bookstore.DetailBackend;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.BookStoreTabFragmentTest;
import com.tortemex.fread.bookview.shelf.ShelfManager;
import com.tortemex.fread.bookview.view.activity.FYCatalogMarkActivity;
import com.tortemex.fread.commonlib.view.other.AdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store's web pages talk to the app through ifeng:/fread: URLs; WebView does not run pages
 * here, so the URLs go through the program's own entry points (the web view's WebViewClient and
 * UrlSchemeHandler).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FYApplication.class)
public class UrlSchemeHandlerTest {

    static {
        // Runs once at class load, before any test here.
        DetailBackend.SERVER.store();
    }

    /**
     * Returns the next intent started from the activity, or, when there is none, the next one
     * recorded on the application; null if neither shadow has one.
     */
    private static Intent nextStarted(BookStoreTabFragmentTest.Host host) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null) {
            Application app = RuntimeEnvironment.getApplication();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void storePageActionsReachTheApp() {
        // A fully set-up host activity, which every link in this test uses as its context.
        BookStoreTabFragmentTest.Host host = Robolectric.buildActivity(BookStoreTabFragmentTest.Host.class).setup().get();
        final List<String> results = new ArrayList<>();
        // Records each value the handler passes back, as a string, in the order it arrives.
        UrlResultCallback callback = new UrlResultCallback() {
            @Override
            public Object onResult(Object obj) {
                results.add(String.valueOf(obj));
                return null;
            }
        };

        // Read a book: the reader opens and the pop-up browser is asked to close.
        assertTrue(UrlSchemeHandler.handleSchemeUrl(host, "ifeng:readbook|1001", callback));
        // The readbook link's first callback result asks the pop-up browser to close.
        assertEquals("close_popBrower", results.get(0));

        // A book's catalog: the chapter list opens.
        shadowOf(host).clearNextStartedActivities();
        assertTrue(UrlSchemeHandler.handleSchemeUrl(host, "ifeng:bookdirectory|1003|", callback));
        Intent catalog = nextStarted(host);
        assertNotNull("catalog opened", catalog);
        assertEquals(FYCatalogMarkActivity.class.getName(), catalog.getComponent().getClassName());
        // The catalog screen gets the book id from the bundle stored under EXTRA_BUNDLE, not from
        // a top-level extra.
        assertEquals("1003", catalog.getBundleExtra(FYCatalogMarkActivity.EXTRA_BUNDLE).getString(FYCatalogMarkActivity.EXTRA_BOOK_ID));

        // Add to shelf.
        assertTrue(UrlSchemeHandler.handleSchemeUrl(host, "ifeng:addToBookshelf|1002|灯塔守望者|false|12|http://127.0.0.1/c.png", callback));
        final String added = host.getString(R.string.fy_add_bookshelf_success);
        // The shelf add finishes asynchronously, so the test polls for the success toast instead
        // of checking it right away.
        DetailBackend.await("added to shelf", () -> added.equals(ShadowToast.getTextOfLatestToast()));

        // Open a book's detail: the page's fread://fyreader link goes through the web view's client.
        shadowOf(host).clearNextStartedActivities();
        IFNewWebView web = new IFNewWebView(host, null);
        web.openUrl(host, DetailBackend.SERVER.baseUrl() + "/h5/store");
        // The client is read from the web view's shadow once the store page is opened.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A true return means the client handled the fread link itself and did not load it as a
        // page.
        assertTrue(client.shouldOverrideUrlLoading(web, "fread://fyreader?type=bookDetail&id=1003"));
        Intent detail = nextStarted(host);
        assertNotNull("detail opened", detail);
        assertTrue(detail.getComponent().getClassName(), detail.getComponent().getClassName().endsWith("BookDetailActivity"));
        // The detail screen reads the book id from the intent_key_book_id extra.
        assertEquals("1003", detail.getStringExtra("intent_key_book_id"));

        // Login while logged out opens the login screen.
        shadowOf(host).clearNextStartedActivities();
        // No login has happened yet in this test, so the link has to lead to the login screen.
        assertTrue(UrlSchemeHandler.handleSchemeUrl(host, "ifeng:login", callback));
        Intent login = nextStarted(host);
        assertNotNull("login opened", login);
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().endsWith("LoginActivity"));

        // Share opens the share sheet with the server's share info.
        assertTrue(UrlSchemeHandler.handleSchemeUrl(host, "ifeng:share|1001", callback));
        // The share info comes from the server, so the sheet shows up asynchronously as an
        // AdDialog.
        DetailBackend.await("share sheet", () -> ShadowDialog.getLatestDialog() instanceof AdDialog);

        // Pay: the order is made, the payment never completes.
        DetailBackend.login(host, "reader01", "read1234");
        // This runs only after the login above, because paying needs a signed-in user.
        assertTrue(UrlSchemeHandler.handleSchemeUrl(host, "ifeng:aliPay|r6|1", callback));
        // The expected toast is the stub's answer for an order whose payment never completes.
        DetailBackend.await("unpaid answer", () -> "支付未完成(4000)".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shelfListLinkAddsTheBooksAndThePageStays() {
        BookStoreTabFragmentTest.Host host = Robolectric.buildActivity(BookStoreTabFragmentTest.Host.class).setup().get();
        IFNewWebView web = new IFNewWebView(host, null);
        // The web view is checked to refuse plain-http content inside a secure page.
        assertEquals("no plain-http parts in a secure page", WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        String page = DetailBackend.SERVER.baseUrl() + "/h5/store";
        web.openUrl(host, page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The link carries a JSON array with two books, and the client has to consume it.
        assertTrue(client.shouldOverrideUrlLoading(web,
                "ifeng:addListToBookshelf|[{\"bookId\":\"1003\",\"bookName\":\"a\"},{\"bookId\":\"1004\",\"bookName\":\"b\"}]"));
        DetailBackend.await("added", () -> "添加成功".equals(DetailBackend.latestToast()));
        for (String id : new String[]{"1003", "1004"}) {
            final Object[] shelf = new Object[1];
            // loadBookInfo is called again on each poll until its callback delivers a result; the
            // one-slot array lets the lambda store that result.
            DetailBackend.await(id + " on the shelf", () -> {
                ShelfManager.getInstance().loadBookInfo(id, result -> shelf[0] = result);
                return shelf[0] != null;
            });
        }
        // Handling the shelf-list link must leave the store page as the last URL loaded.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }
}
