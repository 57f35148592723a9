package com.fy.common.view.indicator.slidebar;

import android.content.Context;

import com.tortemex.fread.commonlib.view.indicator.slidebar.ColorBar;

/**
 * The coloured bar under the selected tab (the program's ColorBar) whose height (px) can be
 * changed before it is put into the strip.
 */
public class SlideBar extends ColorBar {

    private int height;

    public SlideBar(Context context, int color, int height) {
        super(context, color, height);
        this.height = height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
