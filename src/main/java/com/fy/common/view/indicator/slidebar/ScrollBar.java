/*
 * Contract for an indicator slider: it is sized through onSizeChanged and computeBarWidth, moved
 * by onPageScrolled, and placed by its Gravity and slide view.
 */
package com.fy.common.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {


    int onSizeChanged(int tabCount);

    /**
     * 页面滚动时更新滑块位置
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    int computeBarWidth(int itemWidth);


    Gravity getGravity();

    View getSlideView();


    enum Gravity {
        TOP, TOP_FLOAT, BOTTOM, BOTTOM_FLOAT, CENTENT, CENTENT_BACKGROUND
    }

}
