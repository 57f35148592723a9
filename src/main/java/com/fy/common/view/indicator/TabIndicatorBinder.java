/*
 * Extends IndicatorViewPager so that a change in the adapter's data rebuilds the tab views.
 * FragmentIndicatorAdapter forwards getViewForTab and getFragmentForPage to getView and getItem.
 * setAdapter hooks a DataSetObserver onto the adapter that asks for one tab view per item and
 * re-selects the pager's page in the strip.
 */
package com.fy.common.view.indicator;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.fread.commonlib.view.indicator.IndicatorViewPager;
import com.tortemex.fread.commonlib.view.indicator.ScrollIndicatorView;

/**
 * Binds a tab strip (the program's ScrollIndicatorView) to a ViewPager of fragments, as the
 * program's IndicatorViewPager does; the adapter names its tab view getView and its page getItem.
 * When the adapter's data changes (notifyDataSetChanged), the tabs are built again.
 */
public class TabIndicatorBinder extends IndicatorViewPager {

    /** One tab view and one fragment per page. */
    public abstract static class FragmentIndicatorAdapter extends IndicatorViewPager.IndicatorAdapter {

        public FragmentIndicatorAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Called with a null convertView when the tabs are rebuilt after a data change.
         */
        public abstract View getView(int position, View convertView, ViewGroup container);

        @Override
        public abstract Fragment getItem(int position);

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            return getView(position, convertView, container);
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return getItem(position);
        }
    }

    private final ScrollIndicatorView indicatorView;
    private final ViewPager viewPager;
    /**
     * The adapter being observed and its observer, kept so the next setAdapter can unregister
     * them; both are null while no adapter is set.
     */
    private IndicatorAdapter observedAdapter;
    private DataSetObserver tabsObserver;

    public TabIndicatorBinder(ScrollIndicatorView indicatorView, ViewPager viewPager) {
        super(indicatorView, viewPager);
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
    }

    @Override
    public void setAdapter(final IndicatorAdapter adapter) {
        // Unregisters from the previous adapter first, so its later changes can no longer rebuild
        // these tabs.
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(tabsObserver);
            observedAdapter = null;
            tabsObserver = null;
        }
        super.setAdapter(adapter);
        // A null adapter gets no observer.
        if (adapter == null) {
            return;
        }
        tabsObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Builds new views for every position up to adapter.getCount(); zero items give an
                // empty strip.
                View[] tabs = new View[adapter.getCount()];
                for (int i = 0; i < tabs.length; i++) {
                    tabs[i] = adapter.getViewForTab(i, null, indicatorView);
                }
                indicatorView.setTabs(tabs);
                // Re-selects in the strip the page the pager currently shows, since setTabs
                // replaced the views.
                indicatorView.setCurrentItem(viewPager.getCurrentItem());
            }
        };
        adapter.registerDataSetObserver(tabsObserver);
        observedAdapter = adapter;
    }
}
