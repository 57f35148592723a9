/*
 * Checks buying a VIP chapter in the legacy reader. The book is opened through
 * BookActivityTest.open, chapter 3 is requested, and the test polls the shown dialogs until one
 * holds the order-page WebView with the chapter's order URL. The subscribe link is fed straight to
 * that page's WebViewClient twice: first with the visitor's balance too low, then after the
 * balance is set on the test server's session user. Polls on the last toast, openbookFlag and the
 * current chapter wait for the purchase and reopen, which finish off the test thread.
 */
package com.tortemex.android.view.reader;

import android.webkit.WebView;

import com.tortemex.android.R;
import com.tortemex.android.common.LegacySupport;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.view.MainActivity;
import com.tortemex.android.view.browser.customControls.TDWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.tortemex.android.common.LegacySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A VIP chapter of the legacy reader is bought from its order page (its own JVM: the reader's buffer is opened once per run). */
@RunWith(RobolectricTestRunner.class)
@Config(application = IfengApplication.class, shadows = {LegacySupport.RealTabHost.class, LegacySupport.RealTabSpec.class})
public class ChapterOrderTest {

    /**
     * A VIP chapter answers 149: the reader shows its order page, whose subscribe link buys the chapter. The visitor the app
     * registers has too few coins at first; with coins the chapter is bought and opens.
     */
    @Test
    public void buysAVipChapterFromItsOrderPage() throws Exception {
        MainActivity main = LegacySupport.main().get();
        final BookActivity book = BookActivityTest.open(main, "ifeng:readbook/1003");
        book.openChapter(3, "", 0, true, false);
        final WebView[] page = new WebView[1];
        waitFor("order page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every shown dialog is scanned on each poll, and the last visible one holding the
                // pop-browser view wins. The URL suffix check makes sure that page has loaded the
                // order for book 1003, chapter 3.
                for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && d.findViewById(R.id.pop_browser_layout_webview) != null) {
                        page[0] = (WebView) ((TDWebView) d.findViewById(R.id.pop_browser_layout_webview)).getRefreshableView();
                    }
                }
                return page[0] != null && String.valueOf(shadowOf(page[0]).getLastLoadedUrl()).endsWith("/legacy/order/1003/3");
            }
        });

        // The link names the book, the chapter id and two flags. It is passed to
        // shouldOverrideUrlLoading as if the page's link had been followed.
        final String link = "ifeng:subscribeChapter/1003/1003_3/true/false";
        shadowOf(page[0]).getWebViewClient().shouldOverrideUrlLoading(page[0], link);
        waitFor("refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "余额不足".equals(LegacySupport.lastToast());
            }
        });
        // The visitor is looked up on the test server by the app's current session id, and its
        // balance is set to 100 in place so the second try can pay.
        stubserver.Store.User visitor = LegacySupport.SERVER.store().sessionUser(IfengApplication.globalContext.getUserManager().getSessionId());
        visitor.balance = 100;
        shadowOf(page[0]).getWebViewClient().shouldOverrideUrlLoading(page[0], link);
        waitFor("chapter 3 bought and open", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "订阅成功".equals(LegacySupport.lastToast()) && !book.openbookFlag
                        && book.getBookManage().getCurSrc().getChapter().getChapterNum() == 3;
            }
        });
        // The balance must drop by exactly the server's chapter price for book 1003; with a price
        // of 10, for example, it would end at 90.
        assertEquals(100 - LegacySupport.SERVER.store().data.books.get("1003").chapterPrice, visitor.balance);
    }
}
