/*
 * Exercises the legacy WebView command layer under Robolectric. SpecialLabelHandle.isSpecialLabel
 * is fed command links: it must start BookActivity with the right book and chapter, show a toast
 * on a command missing its parameters, and return false for an ordinary URL.
 * LoginBrowserActivity's bridge must expose its methods to script and sign a user in only when the
 * page last reported finished is the one the activity opened. No page script runs here, so page
 * finishes are reported by calling onPageFinished directly, and the bridge is called from Java as
 * script would call it.
 */
package com.tortemex.android.view.browser;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tortemex.android.R;
import com.tortemex.android.common.LegacySupport;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.view.MainActivity;
import com.tortemex.android.view.bookstore.JavaToJs;
import com.tortemex.android.view.browser.customControls.TDWebView;
import com.tortemex.android.view.reader.BookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.tortemex.android.common.LegacySupport.lastToast;
import static com.tortemex.android.common.LegacySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-page commands SpecialLabelHandle routes, and LoginBrowserActivity's JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IfengApplication.class, shadows = {LegacySupport.RealTabHost.class, LegacySupport.RealTabSpec.class})
public class LegacyBrowserTest {

    @Test
    public void specialLabelsOpenTheReaderOrAreRefused() throws Exception {
        MainActivity main = LegacySupport.main().get();
        // The callback stores its argument in a one-slot array so the anonymous class can write
        // it. The readbook command passes it a close signal.
        final String[] closed = new String[1];
        com.tortemex.android.model.CallBackInterface cb = new com.tortemex.android.model.CallBackInterface() {
            @Override
            public Object callBack(Object ob) {
                closed[0] = String.valueOf(ob);
                return null;
            }
        };
        // A true result means the command was handled. A readbook link with only a book id opens
        // chapter 1, and the extras travel in a bundle under BookActivity.BOOKACTIVITY.
        assertTrue(SpecialLabelHandle.isSpecialLabel(main, "ifeng:readbook/1002", cb));
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), read.getComponent().getClassName());
        Bundle info = read.getBundleExtra(BookActivity.BOOKACTIVITY);
        assertEquals("1002", info.getString(BookActivity.BOOKID));
        assertEquals(1, info.getInt(BookActivity.CHAPTERNUM));
        assertEquals("close_popBrower", closed[0]);

        // readchapter carries the book id, the chapter number and an id joined from both, so
        // chapter 3 reaches the reader.
        assertTrue(SpecialLabelHandle.isSpecialLabel(main, "ifeng:readchapter/1001/3/1001_3", cb));
        assertEquals(3, shadowOf(main).getNextStartedActivity().getBundleExtra(BookActivity.BOOKACTIVITY).getInt(BookActivity.CHAPTERNUM));

        // A command without its parameters is refused; an ordinary link is not a command.
        assertTrue(SpecialLabelHandle.isSpecialLabel(main, "ifeng:addToBookshelf", cb));
        // A known command without parameters still returns true, but it shows the parse-failure
        // toast instead of acting.
        assertEquals("解析失败！", lastToast());
        // A plain server page URL is not a command, so the result is false.
        assertFalse(SpecialLabelHandle.isSpecialLabel(main, LegacySupport.SERVER.baseUrl() + "/legacy/page/home", cb));
    }

    @Test
    public void jsBridgeLogsTheThirdPartyAccountIn() throws Exception {
        LegacySupport.main();
        // A session for reader02 is opened on the test server directly, so the bridge gets a valid
        // session id without any login screen.
        String sid = LegacySupport.SERVER.store().openSession(LegacySupport.SERVER.store().user("reader02"));
        Bundle info = new Bundle();
        info.putString(LoginBrowserActivity.browserActivityUrlKey, LegacySupport.SERVER.baseUrl() + "/legacy/page/thirdlogin");
        // The start URL travels in a Bundle stored under the activity's class name as the extra
        // key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginBrowserActivity.class)
                .putExtra(LoginBrowserActivity.class.getName(), info);
        final LoginBrowserActivity page = Robolectric.buildActivity(LoginBrowserActivity.class, intent).setup().get();
        // The bridge is taken from the inner WebView of the pull-to-refresh wrapper, where it is
        // registered as javatojs.
        WebView web = ((TDWebView) page.findViewById(R.id.bookstore_secondbrowser_pull_refresh_webview)).getRefreshableView();
        JavaToJs bridge = (JavaToJs) shadowOf(web).getJavascriptInterface("javatojs");
        // Only methods marked @JavascriptInterface are reachable from the page's script.
        assertTrue(bridge.getClass().getMethod("thirdlogin", String.class, String.class).isAnnotationPresent(JavascriptInterface.class));
        assertTrue(bridge.getClass().getMethod("weixinpay", String.class).isAnnotationPresent(JavascriptInterface.class));

        // A page of another host that the opened page led to cannot sign in through the bridge.
        String opened = info.getString(LoginBrowserActivity.browserActivityUrlKey);
        // The client is told that a page on another host finished loading. A call made now must
        // open no new dialog (the latest dialog stays the same object), and the stored session id
        // must not become the new one.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://other.example/login");
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        bridge.thirdlogin("reader02", sid);
        assertSame("no sign-in started", before, ShadowDialog.getLatestDialog());
        assertFalse(sid.equals(IfengApplication.globalContext.getUserManager().getUserInfo().getUsid()));

        // WebView runs no page here: the opened page is shown as the client hears of it.
        shadowOf(web).getWebViewClient().onPageFinished(web, opened);
        // Once the opened page is reported back, the same call is accepted. Sign-in completes off
        // the test thread, so the poll waits until the activity finishes before the success toast
        // and the username are checked.
        bridge.thirdlogin("reader02", sid);
        waitFor("third-party login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertEquals("登录成功！", lastToast());
        assertEquals("reader02", IfengApplication.globalContext.getUserManager().getUserInfo().getUsername());
    }
}
