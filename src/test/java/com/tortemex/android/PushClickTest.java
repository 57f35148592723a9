/*
 * Simulates taps on push notifications. Each call builds a UMessage from key and value extras,
 * hands it to the click handler that the application's postInit registers with the push SDK, and
 * reads the activity the handler started. Bookshelf and store pushes land on HomeActivity and are
 * checked by the page its pager opens on. A bookdetail push with a web URL opens
 * MainBrowserActivity, while one with a scheme link passes through the launcher screen and
 * HomeActivity to BookDetailActivity. A news push starts nothing.
 */
package com.tortemex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.android.view.HomeActivity;
import com.tortemex.android.view.WelcomeActivity;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import stubserver.TestBackend;

/** A push notification click, through the handler the start registers with the push SDK. */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

    /**
     * Extras come as key and value pairs; for example click("pushkind", "news") puts one entry
     * into the message's extra map.
     */
    private static Intent click(String... extras) {
        Application app = RuntimeEnvironment.getApplication();
        // the start's last SDK step registers the click handler
        FYApplication.app.postInit();
        UMessage msg = new UMessage();
        for (int i = 0; i < extras.length; i += 2) {
            msg.extra.put(extras[i], extras[i + 1]);
        }
        // Calls the handler directly, as the SDK would on a tap; the result is null when nothing
        // was started.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds HomeActivity from the pushed intent, idles so it can act on its extras, and returns
     * the page the home pager shows.
     */
    private static int homeTab(Intent intent) {
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = home.findViewById(R.id.bookstore_home_viewPager);
        return pager.getCurrentItem();
    }

    @Test
    public void shelfAndStorePushesOpenHomeOnThatTab() {
        TestBackend.server();
        PreferenceUtils.put("FIRST_JUMP_STORE_KEY", true);
        // A bookshelf push opens home on page 0, and a bookstore push on page 1.
        assertEquals(0, homeTab(click("pushkind", "topic", "leveltype", "bookshelf",
                "weburl", TestBackend.server().baseUrl() + "/h5/store")));
        // a store push may carry no link at all
        assertEquals(1, homeTab(click("pushkind", "bookdetail", "leveltype", "bookstore")));
    }

    @Test
    public void bookPushOpensItsPageInTheBrowserAndOtherKindsNothing() {
        TestBackend.server();
        String page = TestBackend.server().baseUrl() + "/h5/book?id=1001";
        // A bookdetail push with a weburl and no scheme goes to the in-app browser.
        Intent browser = click("pushkind", "bookdetail", "weburl", page);
        assertEquals(MainBrowserActivity.class.getName(), browser.getComponent().getClassName());
        Bundle settings = browser.getBundleExtra(MainBrowserActivity.class.getName());
        // The version tag is appended to the pushed URL, so …/h5/book?id=1001 becomes
        // …/h5/book?id=1001&v= followed by the tag.
        assertEquals(page + "&v=" + AppConfig.getVersionTag(), settings.getString(MainBrowserActivity.KEY_URL));

        // A news push starts no activity, so the next started intent is null.
        assertNull(click("pushkind", "news", "weburl", page));
    }

    @Test
    public void bookDetailPushOpensThatBooksDetail() {
        TestBackend.server();
        PreferenceUtils.put("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        Application app = RuntimeEnvironment.getApplication();
        Intent entry = click("pushkind", "bookdetail", "scheme", "fread://fyreader?type=bookDetail&id=1001");
        assertNotNull("the push opened something", entry);
        // The system hands the link to the app's deep-link entry: the launcher screen's filter.
        ResolveInfo target = app.getPackageManager().resolveActivity(entry, 0);
        assertEquals(WelcomeActivity.class.getName(), target.activityInfo.name);
        // The resolved launcher class is set on the intent so Robolectric can build that activity
        // by class.
        entry.setClassName(app, target.activityInfo.name);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, entry).setup().get();
        // Advances the looper clock by 2.5 s so the welcome screen's posted work runs and starts
        // HomeActivity.
        shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Home may start other screens first; the loop drains the started intents until it reaches
        // a BookDetailActivity or runs out.
        Intent detail;
        do {
            detail = shadowOf(app).getNextStartedActivity();
        } while (detail != null && (detail.getComponent() == null
                || !BookDetailActivity.class.getName().equals(detail.getComponent().getClassName())));
        assertNotNull("the book's detail opened", detail);
        // The id=1001 from the scheme link reaches the detail screen as its book-id extra.
        assertEquals("1001", detail.getStringExtra(BookDetailActivity.INTENT_KEY_BOOK_ID));
    }
}
