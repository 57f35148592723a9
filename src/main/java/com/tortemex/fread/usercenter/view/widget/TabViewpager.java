/*
 * A ViewPager whose pages are plain views. setPageViews copies the given views into pageViews and
 * installs a new PagerAdapter that attaches and detaches those views by position, with each view
 * serving as its own page key.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager over a fixed list of page views (the voucher screen's tabs).
 */
public class TabViewpager extends ViewPager {

    private final List<View> pageViews = new ArrayList<>();

    public TabViewpager(Context context) {
        super(context);
    }

    public TabViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageViews(List<View> views) {
        // The references are copied into this list, so later changes to the caller's list have no
        // effect; null leaves no pages.
        pageViews.clear();
        if (views != null) {
            pageViews.addAll(views);
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pageViews.get(position);
                // A view can have only one parent, so a page still held by another container is
                // detached first; otherwise addView would throw.
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<View> getPageViews() {
        return pageViews;
    }

    public void addPageChangeListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }
}
