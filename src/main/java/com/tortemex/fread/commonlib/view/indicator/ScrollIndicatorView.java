/*
 * Lays tabs out in a horizontal LinearLayout inside a FrameLayout, and stacks the optional
 * ColorBar view at the bottom of the same frame. setTabs replaces the tabs and wires each tab's
 * click to the select listener and then to setCurrentItem. setCurrentItem records the index and
 * tells the transition listener about every tab at once. It then posts a step that, after layout
 * has given the tabs their sizes, moves the bar under the tab and scrolls to centre it.
 */
package com.tortemex.fread.commonlib.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.tortemex.fread.commonlib.view.indicator.slidebar.ColorBar;

/**
 * Row of tabs, scrolling sideways when they do not fit, with a bar under the selected tab.
 * setSplitAuto shares the width equally among the tabs when they fit. IndicatorViewPager fills
 * the tabs and keeps them in step with its ViewPager.
 */
public class ScrollIndicatorView extends HorizontalScrollView {

    /** Told each tab's view and whether it is the selected one, whenever the selection changes. */
    public interface OnTransitionListener {
        void onTransition(View tab, int position, boolean selected);
    }

    /** Told which tab the user tapped. */
    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    private final FrameLayout frame;
    private final LinearLayout tabs;
    private ColorBar scrollBar;
    private boolean splitAuto;
    /**
     * -1 means no tab is selected; setTabs resets to it before choosing tab 0, and an out-of-range
     * setCurrentItem leaves it unchanged.
     */
    private int selected = -1;
    private OnTransitionListener transitionListener;
    private OnItemSelectListener itemSelectListener;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the content to the view's width when the tabs are narrower,
        // which the weighted split of setSplitAuto depends on.
        setFillViewport(true);
        frame = new FrameLayout(context);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        frame.addView(tabs, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(frame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSplitAuto(boolean splitAuto) {
        this.splitAuto = splitAuto;
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        this.transitionListener = listener;
        // The new listener is told the current state straight away, rather than waiting for the
        // next selection change.
        refreshTransition();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public void setScrollBar(ColorBar bar) {
        // The old bar view is removed first, so the frame holds at most one bar view.
        if (scrollBar != null) {
            frame.removeView(scrollBar.getSlideView());
        }
        scrollBar = bar;
        if (bar != null) {
            // The bar starts 0 wide; moveBar sets its real width and left margin once a tab is
            // selected and laid out.
            frame.addView(bar.getSlideView(), new FrameLayout.LayoutParams(0, bar.getHeight(), Gravity.BOTTOM));
        }
        moveBar();
    }

    /** Replaces the tabs with the given views. */
    public void setTabs(View[] views) {
        tabs.removeAllViews();
        for (int i = 0; i < views.length; i++) {
            final int position = i;
            View tab = views[i];
            // splitAuto is read only here, so it must be set before setTabs. Width 0 with weight 1
            // shares the width equally: three tabs in 900 px get 300 px each.
            LinearLayout.LayoutParams lp = splitAuto
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (tab instanceof android.widget.TextView) {
                ((android.widget.TextView) tab).setGravity(Gravity.CENTER);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemSelected(position);
                    }
                    // The listener hears about the tap before the strip updates its own selection.
                    setCurrentItem(position);
                }
            });
            tabs.addView(tab, lp);
        }
        // With no views, setCurrentItem(0) returns at once and selected stays -1.
        selected = -1;
        setCurrentItem(0);
    }

    public int getTabCount() {
        return tabs.getChildCount();
    }

    public int getCurrentItem() {
        return selected;
    }

    public void setCurrentItem(int position) {
        // Out-of-range positions are ignored, and so is every call made while there are no tabs.
        if (position < 0 || position >= tabs.getChildCount()) {
            return;
        }
        selected = position;
        refreshTransition();
        // Posting runs this after the pending layout, when getLeft and getWidth hold real values.
        // The step reads selected when it runs, so if several calls queue up first, each uses the
        // latest selection.
        post(new Runnable() {
            @Override
            public void run() {
                moveBar();
                View tab = tabs.getChildAt(selected);
                if (tab != null) {
                    // Centres the tab and clamps at 0: a tab at left 600 with width 200, in a
                    // 400-wide view, scrolls to 600 - (400 - 200) / 2 = 500.
                    smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
                }
            }
        });
    }

    private void refreshTransition() {
        if (transitionListener == null) {
            return;
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            transitionListener.onTransition(tabs.getChildAt(i), i, i == selected);
        }
    }

    private void moveBar() {
        // Does nothing when there is no bar or no valid selection.
        if (scrollBar == null || selected < 0 || selected >= tabs.getChildCount()) {
            return;
        }
        View tab = tabs.getChildAt(selected);
        int width = scrollBar.computeBarWidth(tab.getWidth());
        View bar = scrollBar.getSlideView();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bar.getLayoutParams();
        lp.width = width;
        // Centres the bar under the tab: a tab at left 300 with width 200 and a bar 80 wide gives
        // a margin of 300 + (200 - 80) / 2 = 360.
        lp.leftMargin = tab.getLeft() + (tab.getWidth() - width) / 2;
        bar.setLayoutParams(lp);
    }
}
