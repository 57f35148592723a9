/*
 * Caches views removed from a pager in per-type SparseArrays, keyed by the page position each view
 * last showed, so the adapter can hand one back as the convert view for a later page.
 * setViewTypeCount must run first, because it allocates the per-type arrays that addScrapView,
 * getScrapView and trimScrapCache index into. scrapActiveViews moves any tracked active views into
 * the scrap arrays and then trims each array to the number of active slots.
 */
package com.tortemex.fread.commonlib.view.indicator.viewpager;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * 类名称：ViewRecycler <br>
 * 类描述：按视图类型缓存被移除的页面视图，供再次使用 <br>
 */

public class ViewRecycler {

    private int viewTypeCount;
    /**
     * Alias of the type-0 array, used directly whenever there is only one view type.
     */
    private SparseArray<View> currentScrapViews;
    /**
     * One scrap array per view type, indexed by type code; the keys are page positions.
     */
    private SparseArray<View>[] viewTypeScraps;
    /**
     * Parallel arrays: slot i holds an active view and its type code, and their length caps the
     * size of each scrap array after trimming.
     */
    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];

    /**
     * Drops entries from the end of each type's array until it holds no more than
     * activeViews.length views. SparseArray keeps its keys sorted, so the highest positions go
     * first: with keys {1, 4, 6, 9} and 2 active slots, 9 and 6 are removed.
     */
    private void trimScrapCache() {
        final int activeViewCount = activeViews.length;

        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] cache = viewTypeScraps;

        for (int i = 0; i < viewTypeCount; i++) {
            final SparseArray<View> scrap = cache[i];

            final int scrapCount = scrap.size();
            final int extras = scrapCount - activeViewCount;

            int lastPos = scrapCount - 1;

            for (int j = 0; j < extras; j++) {
                scrap.remove(scrap.keyAt(lastPos--));
            }
        }
    }

    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        // Java cannot create a generic array directly, hence the raw array and the unchecked cast.
        @SuppressWarnings("unchecked") SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {scrapViews[i] = new SparseArray<View>();}

        this.viewTypeCount = viewTypeCount;
        currentScrapViews = scrapViews[0];
        viewTypeScraps = scrapViews;
    }

    @SuppressLint("NewApi")
    void addScrapView(View scrap, int position, int viewTypeCode) {
        // With a single type the type code is ignored; otherwise it indexes the arrays directly
        // and must lie in 0..count-1. A view already cached at the same position is replaced.
        if (viewTypeCount == 1) {
            currentScrapViews.put(position, scrap);
        } else {
            viewTypeScraps[viewTypeCode].put(position, scrap);
        }

        // Clears any accessibility delegate so that a reused view brings none over from its
        // previous page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    @SuppressLint("NewApi")
    void scrapActiveViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = viewTypeCount > 1;

        SparseArray<View> scrapViews = currentScrapViews;
        final int count = activeViews.length;

        // Walks from the last slot down and empties every slot, setting its type to -1, whether or
        // not the view is kept, so the active list is cleared in one pass.
        for (int i = count - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                final int whichScrap = activeViewTypes[i];

                activeViews[i] = null;
                activeViewTypes[i] = -1;

                if (!shouldRecycleViewType(whichScrap)) {
                    continue;
                }

                if (multipleScraps) {
                    scrapViews = viewTypeScraps[whichScrap];
                }
                scrapViews.put(i, victim);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // Clear any system-set views delegate
                    victim.setAccessibilityDelegate(null);
                }
            }
        }

        trimScrapCache();
    }

    /**
     * Negative codes, such as INVALID_VIEW_TYPE, are never cached; a subclass can narrow this
     * further by overriding.
     */
    protected boolean shouldRecycleViewType(int viewTypeCode) {
        return viewTypeCode >= 0;
    }

    View getScrapView(int position, int viewTypeCode) {
        // An out-of-range type code returns null, so the adapter's getView receives no convert
        // view and must build one.
        if (viewTypeCount == 1) {
            return retrieveFromScrap(currentScrapViews, position);
        } else if (viewTypeCode >= 0 && viewTypeCode < viewTypeScraps.length) {
            return retrieveFromScrap(viewTypeScraps[viewTypeCode], position);
        }
        return null;
    }

    // Prefers the view cached for this position, otherwise takes the last cached one.
    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        int size = scrapViews.size();
        if (size > 0) {
            // Linear scan over the keys; a match is removed before it is returned, so the same
            // view is never handed out twice.
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }
            // No exact match: with keys {2, 7} and position 4, the view under 7, the highest
            // cached position, is removed and returned.
            int index = size - 1;
            View r = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        } else {
            return null;
        }
    }
}
