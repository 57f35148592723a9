/*
 * Exercises three view widgets inside Robolectric-built activities. A counter button on the
 * bind-phone screen disables itself with a retry label after a send, then comes back with the
 * send-code label. An IndicatorViewPager keeps a ScrollIndicatorView's selected tab and a
 * ViewPager's page in step in both directions. A LoopViewPager's auto-scroll is expected to keep
 * turning after the banner is removed from its parent and added back. Each test builds its own
 * activity and idles the main looper itself, so posted work and scheduled turns run at fixed
 * points in the test.
 */
package com.melrevia.common.view;

import static com.tortemex.fread.usercenter.UcTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrevia.common.view.counter.CounterButton;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.view.indicator.IndicatorViewPager;
import com.tortemex.fread.commonlib.view.indicator.ScrollIndicatorView;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;
import com.tortemex.fread.commonlib.view.viewpager.LoopViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Widgets in an activity calling back on their events. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    static {
        // Runs once when the class is initialized, before any test method, so TestBackend.server()
        // has been called before the first send click.
        stubserver.TestBackend.server(); // the send-code request goes to it
    }

    /** The bind-phone screen: the send-code button counts down after the server sent the code. */
    @Test
    public void sendCodeButtonCountsDownAndComesBack() throws Exception {
        // setup() drives the activity through create, start and resume, so its layout is inflated
        // and findViewById finds the button and the number field.
        FYBindPhoneActivity screen = Robolectric.buildActivity(FYBindPhoneActivity.class).setup().get();
        final CounterButton send = screen.findViewById(R.id.bind_phone_counter_button);
        ((EditText) screen.findViewById(R.id.bind_phone_number_et)).setText("13800138000");
        // Set before performClick, so this run already uses the short total and the second wait
        // can end quickly.
        send.setTotalTime(2); // 30 s in the app; a new total applies to the next run
        send.performClick();
        final String again = screen.getString(R.string.fy_set_agin);
        // Holds only while counting: the button is disabled and its label begins with the retry
        // string; startsWith is used because more text may follow it.
        waitFor("countdown started", () -> !send.isEnabled() && send.getText().toString().startsWith(again));
        // Enabled again means the two-second countdown has run out.
        waitFor("countdown over", () -> send.isEnabled());
        // Once the countdown is over, the label is the send-code string again and not the retry
        // one.
        assertEquals(screen.getString(R.string.fy_set_code), send.getText().toString());
    }

    /**
     * Clicking a tab moves the pager, and moving the pager moves the tab selection.
     */
    @Test
    public void tabsAndPagerFollowEachOther() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScrollIndicatorView tabs = new ScrollIndicatorView(activity);
        final ViewPager pager = new ViewPager(activity);
        // The generated id gives the pager a container id, which the fragment pages added through
        // the activity's FragmentManager need.
        pager.setId(View.generateViewId());
        android.widget.LinearLayout root = new android.widget.LinearLayout(activity);
        root.setOrientation(android.widget.LinearLayout.VERTICAL);
        // Fixed heights of 100 and 400 pixels give both views a nonzero size, so the tabs can lay
        // out and take clicks.
        root.addView(tabs, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        root.addView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        activity.setContentView(root);

        // The indicator joins the tab view to the pager; its adapter supplies both the tab views
        // and the fragment pages.
        IndicatorViewPager indicator = new IndicatorViewPager(tabs, pager);
        indicator.setAdapter(new IndicatorViewPager.IndicatorAdapter(activity.getSupportFragmentManager()) {
            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                // Builds a fresh tab on each call and ignores convertView; the label is only for
                // display.
                TextView tab = new TextView(container.getContext());
                tab.setText("tab " + position);
                return tab;
            }

            @Override
            public Fragment getFragmentForPage(int position) {
                // Empty fragments are enough because the test checks page indices, not page
                // content.
                return new Fragment();
            }

            @Override
            public int getCount() {
                // With three pages, both the tab strip and the pager use indices 0 to 2.
                return 3;
            }
        });
        // Lets the layout and fragment work posted to the main looper run before the tabs are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, tabs.getTabCount());

        // The indicator's first child holds a group whose children are the tab views in order, so
        // index 2 below is the third tab.
        ViewGroup row = (ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0);
        row.getChildAt(2).performClick();
        // The click's page change is delivered on the looper, so it is idled before both indices
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabs.getCurrentItem());

        // Without a smooth scroll the pager switches to page 1 at once instead of animating there.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The tab selection follows a change made directly on the pager.
        assertEquals(1, tabs.getCurrentItem());
    }

    /** A banner scrolled out of a list and back in turns its pages again. */
    @Test
    public void bannerTurnsAgainAfterItIsReattached() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        LoopViewPager banner = new LoopViewPager(activity);
        // A minimal adapter of three plain views; each view is added to the container and serves
        // as its own key, so isViewFromObject compares by identity.
        banner.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        root.addView(banner, new ViewGroup.LayoutParams(400, 200));
        // A 1000 ms interval, which is exactly how far idleFor advances the clock below.
        banner.startAutoScroll(1000);
        // Detaching and reattaching the banner is what it goes through when a list scrolls it out
        // and back in; its auto-scroll must survive both steps.
        root.removeView(banner);
        root.addView(banner, new ViewGroup.LayoutParams(400, 200));
        // Advancing one interval lets exactly one scheduled turn run, taking the banner from page
        // 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, banner.getCurrentItem());
    }
}
