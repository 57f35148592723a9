/*
 * Checks that calls made through the app's tracker end up as events kept by the FyAnalyticsManager
 * singleton. Each kept event holds a type, page, action, the signed-in username and a params map.
 * setUp empties the kept list, drops the tracker's static cachedUsername and saves a signed-in
 * user, so lastEvent reads only what the current test recorded. The tests cover parameters taken
 * from a link, the username when other saved user fields are empty, page naming from an object,
 * dropping a null link and the cap on kept events.
 */
package com.tortemex.fread.analytics;

import com.tortemex.analytics.FyAnalyticsManager;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's event calls (AnalyticsTracker, EventStatistics) reach their stand-ins without
 * error; FyAnalyticsManager keeps each event with its page, action, user and parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Before
    public void signedIn() {
        // Static state outlives a test, so the cached name and the kept events are both reset
        // before the user is saved.
        AnalyticsTracker.cachedUsername = null;
        FyAnalyticsManager.getInstance().clearEvents();
        UserInfo user = new UserInfo();
        user.setUsername("reader01");
        user.setPassword("read1234");
        new UserInfoStore().saveUserInfo(user);
    }

    private static Map<String, Object> lastEvent() {
        List<Map<String, Object>> events = FyAnalyticsManager.getInstance().getEvents();
        // Asserting first turns an empty list into a readable failure rather than an index
        // exception from get(-1).
        assertTrue("no event was kept", events.size() > 0);
        return events.get(events.size() - 1);
    }

    @Test
    public void bannerClickIsKeptWithItsBookParameters() {
        // The link's query becomes the params: id=1001 is kept as bookid 1001, while type=1 and
        // chapter=3 keep their own names.
        AnalyticsTracker.trackEventFromUrl("bookstore", AnalyticsTracker.BOOK_STORE_BANNER_CLICK,
                "fread://book?id=1001&type=1&chapter=3");
        EventStatistics.onEvent(RuntimeEnvironment.getApplication(), EventStatistics.BOOKSTORE_TABBAR_CLICK);

        // The event checked is still the banner click, so these assertions only pass if the
        // EventStatistics call leaves no later event in the list.
        Map<String, Object> event = lastEvent();
        assertEquals(FyAnalyticsManager.TYPE_EVENT, event.get("type"));
        assertEquals("bookstore", event.get("page"));
        assertEquals("IF_BOOK_STORE_BANNER_CLICK", event.get("action"));
        assertEquals("reader01", event.get("username"));
        Map<?, ?> params = (Map<?, ?>) event.get("params");
        assertEquals("1001", params.get("bookid"));
        assertEquals("3", params.get("chapter"));
        assertEquals("1", params.get("type"));
    }

    @Test
    public void aNameSavedWithoutItsNumericFieldsIsStillSent() {
        // commit writes synchronously, so the empty author and partner values are in place before
        // the tracker reads the user.
        RuntimeEnvironment.getApplication().getSharedPreferences("USERINFO", 0).edit()
                .putString("author", "").putString("partner", "").commit();
        AnalyticsTracker.trackEvent("shelf", "IF_SHELF_SIGN_CLICK");
        assertEquals("reader01", lastEvent().get("username"));
    }

    @Test
    public void pagesAreNamedByClassAndBadUrlsAreDropped() {
        AnalyticsTracker.trackExpose(this, AnalyticsTracker.BOOK_STORE_BANNER_EXPOSE, Collections.singletonMap("bookid", "1002"));
        Map<String, Object> expose = lastEvent();
        assertEquals(FyAnalyticsManager.TYPE_EXPOSE, expose.get("type"));
        // Passing an object as the page records its class's full name.
        assertEquals(AnalyticsTrackerTest.class.getName(), expose.get("page"));
        assertEquals("1002", ((Map<?, ?>) expose.get("params")).get("bookid"));

        int kept = FyAnalyticsManager.getInstance().getEvents().size();
        AnalyticsTracker.trackEventFromUrl("bookstore", AnalyticsTracker.BOOK_STORE_BANNER_CLICK, null);
        assertEquals("an event without a url is dropped", kept, FyAnalyticsManager.getInstance().getEvents().size());

        // Before the loop the list holds the expose event. After MAX_EVENTS + 5 more events, only
        // MAX_EVENTS remain and the first is a shelf event, so the oldest entries are the ones
        // dropped.
        for (int i = 0; i < FyAnalyticsManager.MAX_EVENTS + 5; i++) {
            AnalyticsTracker.trackEvent("shelf", "IF_SHELF_SIGN_CLICK");
        }
        assertEquals(FyAnalyticsManager.MAX_EVENTS, FyAnalyticsManager.getInstance().getEvents().size());
        assertEquals("shelf", FyAnalyticsManager.getInstance().getEvents().get(0).get("page"));
    }
}
