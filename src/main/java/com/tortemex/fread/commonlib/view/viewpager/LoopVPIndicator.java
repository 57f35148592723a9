/*
 * Builds one dot per adapter page when setViewPager runs and recolours them all on each page
 * change reported by the pager's listener. The dots are not rebuilt when the adapter's count
 * changes later, so setViewPager has to be called again then.
 */
package com.tortemex.fread.commonlib.view.viewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots under a banner, one per page; the dot of the current page is highlighted.
 */
public class LoopVPIndicator extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#FF3D3D");
    private static final int NORMAL_COLOR = Color.parseColor("#33000000");

    private ViewPager viewPager;
    /**
     * One instance, so the same listener added to a pager can be removed when another pager is
     * set.
     */
    private final ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public LoopVPIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public LoopVPIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        // Leaving the old pager first stops its page changes from recolouring these dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(listener);
        }
        viewPager = pager;
        // Old dots are cleared even when the new pager is null, which leaves an empty row.
        removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (6 * density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            // Half a dot of margin on each side: a 16 px dot gets 8 px margins, so 16 px between
            // dots.
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        // One page or none hides the row, but the listener is still added.
        setVisibility(count > 1 ? VISIBLE : GONE);
        pager.addOnPageChangeListener(listener);
        select(pager.getCurrentItem());
    }

    /**
     * Gives every dot a new oval drawable on each call; a position outside the dot range leaves
     * all dots in the normal colour.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            getChildAt(i).setBackground(d);
        }
    }
}
