/*
 * Checks under Robolectric that AdSdk.init asks the shared test server for a log save and the app
 * config, and sets packageAllowed from whether the server's ad package list holds the app's
 * package. It also checks that JumpManager.jump sends an ad URL to FFWebActivity, which loads it
 * in a WebView. A host object attached through FFWebView's bridge is reached only by its
 * @JavascriptInterface methods. AdSdk keeps this state in statics and the server's store outlives
 * a test, so the first test resets both before it runs and clears the list after. settle() lets
 * the SDK's requests finish before server hits are counted.
 */
package com.dordevel.ffadsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dordevel.ffadsdk.AdViews.Activity.FFWebActivity;
import com.dordevel.ffadsdk.AdViews.Activity.FFWebView;
import com.dordevel.ffadsdk.common.JumpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.dordevel.ffadsdk.AdTestSupport.SERVER;
import static com.dordevel.ffadsdk.AdTestSupport.hits;
import static com.dordevel.ffadsdk.AdTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad SDK's start (config and package allow-list from the ad server) and its landing page. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    /** The host object a landing page's script calls through the bridge. */
    public static class Host {
        /**
         * Each bridged call is kept as its name and the arguments joined by commas, so the whole
         * list can be compared at once and any extra call fails the test.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * Because of this annotation the bridge reaches closeAd, and the test expects it recorded.
         */
        @JavascriptInterface
        public void closeAd(String[] args) {
            calls.add("closeAd " + String.join(",", args));
        }

        public void clearCache(String[] args) {
            calls.add("clearCache " + String.join(",", args));
        }
    }

    @Test
    public void initLoadsConfigAndChecksPackageAllowList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is forced false first so the later false check depends on this init, not on an
        // earlier test; the list is refilled because the server store is shared.
        AdSdk.packageAllowed = false;
        SERVER.store().adPackages.clear();
        SERVER.store().adPackages.add("com.other.reader");
        AdSdk.init(app, "10086", "test");
        // The requests run on ConfigLoader's executor, so hits are counted only after settle() has
        // let them finish and their answers run on the main looper.
        settle();
        assertEquals(1, hits("LogReceiver/ffsavelog").size());
        assertEquals(1, hits("cl/ff/app.json").size());
        assertFalse("a list without the app's package", AdSdk.packageAllowed);
        assertTrue(AdSdk.initialized);
        assertEquals("10086", AdSdk.getAppId());

        // The list now holds the app's package; a count of 2 for app.json shows this second init
        // asks for the config again rather than keeping the first answer.
        SERVER.store().adPackages.add(app.getPackageName());
        AdSdk.init(app, "10086");
        settle();
        assertEquals(2, hits("cl/ff/app.json").size());
        assertTrue("a list with the app's package", AdSdk.packageAllowed);
        // Emptied so later tests start from a list without entries.
        SERVER.store().adPackages.clear();
    }

    @Test
    public void jumpOpensLandingPageWhoseBridgeCallsTheHost() throws Exception {
        String url = SERVER.baseUrl() + "/h5/ad-landing";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records the started intent instead of launching it, so the next started
        // activity can be read back from the shadow.
        JumpManager.getInstance().jump(activity, url);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FFWebActivity.class.getName(), next.getComponent().getClassName());

        // Building the page from that intent should give a content view whose first child is a
        // WebView already loading the jump URL.
        FFWebActivity page = Robolectric.buildActivity(FFWebActivity.class, next).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        Host host = new Host();
        // A second FFWebView is made directly so a host can be attached; its bridge is registered
        // under the name FFjsInterface.
        FFWebView bridged = new FFWebView(page);
        bridged.loadWithBridge(host, url);
        assertEquals(url, shadowOf(bridged).getLastLoadedUrl());
        Object bridge = shadowOf(bridged).getJavascriptInterface("FFjsInterface");
        assertNotNull(bridge);
        ((FFWebView.JsBridge) bridge).invokeMethod("closeAd", new String[]{"slot1", "user"});
        ((FFWebView.JsBridge) bridge).invokeMethod("noSuchMethod", new String[]{"x"});
        ((FFWebView.JsBridge) bridge).invokeMethod("clearCache", new String[]{"x"});
        // Of the three bridge calls (a marked method, an unknown name, an unmarked method) only
        // the first reaches the host, with its two arguments joined as slot1,user.
        assertEquals("a name the host lacks, or has unmarked, is ignored", Collections.singletonList("closeAd slot1,user"), host.calls);
    }

    @Test
    public void jumpFromApplicationContextOpensLandingPage() {
        // Here the jump starts from the Application context rather than an Activity, and it must
        // still aim at FFWebActivity with the URL in EXTRA_JUMP_URL.
        Application app = RuntimeEnvironment.getApplication();
        JumpManager.getInstance().jump(app, SERVER.baseUrl() + "/h5/ad-landing");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FFWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SERVER.baseUrl() + "/h5/ad-landing", next.getStringExtra(FFWebActivity.EXTRA_JUMP_URL));
    }
}
