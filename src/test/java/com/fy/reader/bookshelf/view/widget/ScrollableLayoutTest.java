/*
 * Checks that ScrollableLayout does not scroll its header away when a nested scroll starts and
 * stops with no move between, as a tap on the pager does. The layout is assembled in code: a 200
 * px header, a 10 px middle view and a ViewPager, each given the id the layout looks for. It is
 * then measured and laid out at 1080 by 1000 px.
 */
package com.fy.reader.bookshelf.view.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.fy.reader.bookshelf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The shelf copy's header-over-pager layout.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollableLayoutTest {

    @Test
    public void tapOnPagerLeavesShownHeaderShown() {
        Context context = RuntimeEnvironment.getApplication();
        ScrollableLayout layout = new ScrollableLayout(context);
        View top = new View(context);
        top.setId(R.id.id_scroll_topview);
        top.setMinimumHeight(200);
        layout.addView(top, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
        View middle = new View(context);
        middle.setId(R.id.id_scroll_middleview);
        layout.addView(middle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));
        ViewPager pager = new ViewPager(context);
        pager.setId(R.id.id_scroll_viewpager);
        layout.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Called by hand because the children are added in code rather than inflated from XML.
        layout.onFinishInflate();
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1000);

        // a tap: the pager's content starts and stops a nested scroll with no move between
        layout.onStartNestedScroll(pager, pager, View.SCROLL_AXIS_VERTICAL);
        layout.onStopNestedScroll(pager);
        // A second of main-looper time lets any settle animation posted on stop run, and
        // computeScroll then applies the scroller's position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout.computeScroll();

        // A scroll of 0 means the header is still fully shown.
        assertEquals(0, layout.getScrollY());
    }
}
