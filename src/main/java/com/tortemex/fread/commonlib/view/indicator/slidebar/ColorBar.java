package com.tortemex.fread.commonlib.view.indicator.slidebar;

import android.content.Context;
import android.view.View;

/**
 * The coloured bar under the selected tab of a ScrollIndicatorView: colour, height (px) and,
 * once set, a fixed width (px); otherwise as wide as the tab.
 */
public class ColorBar {

    private final View view;
    private final int height;
    private int slideWidth;

    public ColorBar(Context context, int color, int height) {
        this.view = new View(context);
        this.view.setBackgroundColor(color);
        this.height = height;
    }

    public void setSlideWidth(int slideWidth) {
        this.slideWidth = slideWidth;
    }

    public int getSlideWidth() {
        return slideWidth;
    }

    public int getHeight() {
        return height;
    }

    /** Width of the bar under a tab of tabWidth px. */
    public int computeBarWidth(int tabWidth) {
        return slideWidth > 0 ? Math.min(slideWidth, tabWidth) : tabWidth;
    }

    public View getSlideView() {
        return view;
    }
}
