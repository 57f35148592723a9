package com.tortemex.fread.commonlib.view.indicator.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final ViewRecycler recycler;

    public static final int INVALID_VIEW_TYPE = -1;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    RecyclingPagerAdapter(ViewRecycler viewRecycler) {
        recycler = viewRecycler;
        viewRecycler.setViewTypeCount(getViewTypeCount());
    }

    /**
     * Return the number of types of Views that will be returned by this adapter.
     * Each type represents a set of views that can be converted in {@link #getView(int, View, ViewGroup)}.
     * If the adapter always returns the same type of View for all items, this method should return 1.
     *
     * @return The number of types Views that will be returned by this adapter.
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Get the type of View that will be created for the page at the given position.
     * For maximum efficiency when reusing the item Views,
     * this method should return the correct type so that the convertView can be re-used.
     * <p>
     * The returned type must be an integer between 0 and `getViewTypeCount()  - 1`.
     *
     * @param position The position of the item within the adapter's data set whose View is being requested.
     * @return An integer representing the type of View. Two Views should share the same type
     * if one can be converted to the other in {@link #getView(int, View, ViewGroup)}.
     * Note: Integers must be in the range 0 to `getViewTypeCount()  - 1`.
     * INVALID_VIEW_TYPE can also be returned to indicate that the View should not
     * be re-used and a new one should be obtained instead.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Get a View that displays the page at the specified position. You can either
     * create a new View manually or inflate it from an XML layout file.
     *
     * @param position    The position of the page within the adapter's data set.
     * @param convertView The old view to reuse, if possible.
     * @param container   The container that the page will be a part of.
     * @return The View corresponding to the page at the specified position.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);


    /**
     * @param container 指 View的父容器
     * @param position  指 View的相对位置
     * @param object    指 View
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);

        int viewType = getItemViewType(position);
        if (viewType != INVALID_VIEW_TYPE) {
            recycler.addScrapView(view, position, viewType);
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);

        View view;
        if (viewType != INVALID_VIEW_TYPE) {
            View scrapView = recycler.getScrapView(position, viewType);
            view = getView(position, scrapView, container);
        } else {
            view = getView(position, null, container);
        }

        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        recycler.scrapActiveViews();
        super.notifyDataSetChanged();
    }
}
