package com.tortemex.fread.commonlib.view.indicator.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPager whose swiping can be switched off (setCanScroll); the same view as
 * {@link com.fy.common.view.indicator.viewpager.SViewPager}, under the package the home screen
 * imports.
 */
public class SViewPager extends com.fy.common.view.indicator.viewpager.SViewPager {

    public SViewPager(Context context) {
        super(context);
    }

    public SViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
