/*
 * Keeps a tab strip and a ViewPager in step in both directions: a tab tap moves the pager with
 * animation, and a page change selects the matching tab. setAdapter builds all tab views up front
 * from the adapter and hands them to the strip in one call. Until setAdapter is called, the
 * listeners are in place but the strip has no tabs.
 */
package com.tortemex.fread.commonlib.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Joins a ScrollIndicatorView and a ViewPager: the adapter gives one tab view and one fragment per
 * page; tapping a tab turns the pager, and turning the pager selects the tab.
 */
public class IndicatorViewPager {

    /** Tabs and fragment pages of an IndicatorViewPager. */
    public abstract static class IndicatorAdapter extends FragmentPagerAdapter {

        public IndicatorAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        @Override
        public Fragment getItem(int position) {
            // getItem hands over to getFragmentForPage, so FragmentPagerAdapter asks the subclass
            // for a page's fragment when it needs to create it.
            return getFragmentForPage(position);
        }
    }

    private final ScrollIndicatorView indicatorView;
    private final ViewPager viewPager;
    private IndicatorAdapter adapter;

    public IndicatorViewPager(ScrollIndicatorView indicatorView, final ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        indicatorView.setOnItemSelectListener(new ScrollIndicatorView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // The strip also selects the tapped tab in its own click handler, so the later
                // onPageSelected only sets the same position again.
                viewPager.setCurrentItem(position, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicatorView.setCurrentItem(position);
            }
        });
    }

    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        // A null adapter clears the pager and leaves the strip with zero tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        View[] tabViews = new View[count];
        for (int i = 0; i < count; i++) {
            // convertView is passed as null, so the adapter builds each tab view fresh.
            tabViews[i] = adapter.getViewForTab(i, null, indicatorView);
        }
        indicatorView.setTabs(tabViews);
        // setTabs has selected tab 0, so this line moves the selection to the page the pager is
        // actually on, for example 2 if it kept that position.
        indicatorView.setCurrentItem(viewPager.getCurrentItem());
    }

    public IndicatorAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int position, boolean smooth) {
        viewPager.setCurrentItem(position, smooth);
        // The tab is set here as well, so it is right even when the pager reports no page change,
        // such as when the position is already current.
        indicatorView.setCurrentItem(position);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }
}
