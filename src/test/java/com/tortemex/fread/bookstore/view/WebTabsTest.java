/*
 * Tests the web-backed tabs against DetailBackend's server. Pages load their URL after a delay, so
 * loadedUrl advances the main looper clock before reading the WebView's last loaded URL. The free
 * tab test first runs the config request, waits for "home_free_key" in preferences, adds
 * HomeFreeFragment as Home does, then checks the search start and the "javatojs" bridge's host
 * check. The other tests check the fifth store channel's page and the browser's right icon.
 */
package com.tortemex.fread.bookstore.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.android.FYApplication;
import com.tortemex.android.presenter.GiftPresenter;
import com.tortemex.fread.bookstore.DetailBackend;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.StoreViews;
import com.tortemex.fread.bookstore.route.RouteLauncher;
import com.tortemex.fread.bookstore.view.storecontrol.ThirdLoginListener;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web tabs: Home's free tab loads the free page the start's config request stored, a web
 * channel of the store home loads its page from the server's channel titles, and the search box
 * opens the search page the server named.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FYApplication.class)
public class WebTabsTest {

    static {
        // Runs once at class load, before any test.
        DetailBackend.SERVER.store();
    }

    /** The URL the page's WebView loaded last, once the page's delayed load (after its placeholder) is due. */
    private static String loadedUrl(Fragment page) {
        // Advances the main looper clock by 100 ms and runs what falls due; await calls this
        // repeatedly, so each check moves time forward again.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        WebView web = StoreViews.find(page.getView(), WebView.class);
        // null until the page has a WebView.
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void freeTabLoadsTheServersFreePageAndSearchOpensItsPage() {
        BookStoreTabFragmentTest.Host host = Robolectric.buildActivity(BookStoreTabFragmentTest.Host.class).setup().get();
        // The start (WelcomeActivity) asks for the home config, which stores the pages home reads.
        new GiftPresenter(host).requestConfig(0);
        // The free tab reads the page the config request stored, so it is added only after
        // "home_free_key" is non-empty.
        DetailBackend.await("config stored", () -> !PreferenceUtils.getString("home_free_key").isEmpty());

        // As HomeActivity adds it.
        final HomeFreeFragment free = new HomeFreeFragment();
        Bundle args = new Bundle();
        // Same argument Home passes when it adds the tab.
        args.putBoolean("intent_boolean_lazyLoad", true);
        free.setArguments(args);
        host.show(free);
        final String freeUrl = DetailBackend.SERVER.baseUrl() + "/h5/free";
        DetailBackend.await("free page loaded", () -> freeUrl.equals(loadedUrl(free)));

        free.getView().findViewById(R.id.home_search).performClick();
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(MainBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The browser takes its page bundle under its own class name, with the URL under KEY_URL.
        Bundle page = browser.getBundleExtra(MainBrowserActivity.class.getName());
        assertEquals(DetailBackend.SERVER.baseUrl() + "/h5/search", page.getString(MainBrowserActivity.KEY_URL));

        // The page's sign-in bridge acts only while the page shown is on the free page's host.
        WebView web = StoreViews.find(free.getView(), WebView.class);
        // The bridge is the object registered under "javatojs".
        ThirdLoginListener bridge = (ThirdLoginListener) shadowOf(web).getJavascriptInterface("javatojs");
        // A session for reader01 is opened directly in the store.
        String sid = DetailBackend.SERVER.store().openSession(DetailBackend.SERVER.store().user("reader01"));
        Dialog before = ShadowDialog.getLatestDialog();
        // Finishing a page on another host first, the bridge call must not show a new dialog,
        // which assertSame checks against the one captured before.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://other.example/p");
        bridge.thirdlogin("reader01", sid);
        assertSame("no sign-in started", before, ShadowDialog.getLatestDialog());
        // Once the free page itself has finished, the same call must go through, seen as the host
        // activity finishing.
        shadowOf(web).getWebViewClient().onPageFinished(web, freeUrl);
        bridge.thirdlogin("reader01", sid);
        DetailBackend.await("signed in", host::isFinishing);
    }

    @Test
    public void webChannelLoadsItsPageFromTheChannelTitles() {
        BookStoreTabFragmentTest.Host host = Robolectric.buildActivity(BookStoreTabFragmentTest.Host.class).setup().get();
        BookStoreTabFragment store = new BookStoreTabFragment();
        host.show(store);
        final ViewPager pager = store.getView().findViewById(R.id.bs_view_pager);
        DetailBackend.await("channel pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        // The fifth channel, index 4, is the web one.
        assertEquals("书城", pager.getAdapter().getPageTitle(4));
        pager.setCurrentItem(4, false);
        final Fragment web = store.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":4");
        // The message prints the fragment found, so a wrong type or a null shows in the failure.
        assertTrue(String.valueOf(web), web instanceof WebChannelFragment);
        final String storeUrl = DetailBackend.SERVER.baseUrl() + "/h5/store";
        DetailBackend.await("store page loaded", () -> storeUrl.equals(loadedUrl(web)));
    }

    @Test
    public void rightBookstoreBrowserOpensAndItsRightIconOpensHome() {
        BookStoreTabFragmentTest.Host host = Robolectric.buildActivity(BookStoreTabFragmentTest.Host.class).setup().get();
        RouteLauncher.startMainBrowser(host, MainBrowserActivity.TYPE_RIGHT_BOOKSTORE,
                DetailBackend.SERVER.baseUrl() + "/h5/store", null, true, false, false);
        Intent started = shadowOf(host).getNextStartedActivity();
        MainBrowserActivity browser = Robolectric.buildActivity(MainBrowserActivity.class, started).setup().get();
        View right = browser.findViewById(R.id.iv_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        // The home start is looked for on the application's shadow first, then on the browser's.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (home == null) {
            home = shadowOf(browser).getNextStartedActivity();
        }
        // Only the class name's ending is matched.
        assertTrue(String.valueOf(home), home != null && home.getComponent().getClassName().endsWith("HomeActivity"));
    }
}
