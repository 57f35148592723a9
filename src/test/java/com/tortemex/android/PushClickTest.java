package com.tortemex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.android.view.HomeActivity;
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

import stubserver.TestBackend;

/** A push notification click, through the handler the start registers with the push SDK. */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

    private static Intent click(String... extras) {
        Application app = RuntimeEnvironment.getApplication();
        // the start's last SDK step registers the click handler
        FYApplication.app.postInit();
        UMessage msg = new UMessage();
        for (int i = 0; i < extras.length; i += 2) {
            msg.extra.put(extras[i], extras[i + 1]);
        }
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
        return shadowOf(app).getNextStartedActivity();
    }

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
        assertEquals(0, homeTab(click("pushkind", "topic", "leveltype", "bookshelf",
                "weburl", TestBackend.server().baseUrl() + "/h5/store")));
        // a store push may carry no link at all
        assertEquals(1, homeTab(click("pushkind", "bookdetail", "leveltype", "bookstore")));
    }

    @Test
    public void bookPushOpensItsPageInTheBrowserAndOtherKindsNothing() {
        TestBackend.server();
        String page = TestBackend.server().baseUrl() + "/h5/book?id=1001";
        Intent browser = click("pushkind", "bookdetail", "weburl", page);
        assertEquals(MainBrowserActivity.class.getName(), browser.getComponent().getClassName());
        Bundle settings = browser.getBundleExtra(MainBrowserActivity.class.getName());
        assertEquals(page + "&v=" + AppConfig.getVersionTag(), settings.getString(MainBrowserActivity.KEY_URL));

        assertNull(click("pushkind", "news", "weburl", page));
    }
}
