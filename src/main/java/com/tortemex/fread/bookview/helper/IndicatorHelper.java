package com.tortemex.fread.bookview.helper;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.fread.framework.utils.MagicIndicatorHelper;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Tab bar of the reader's small pagers (the vote dialog's recommend / monthly tabs), built and
 * bound to the ViewPager by {@link MagicIndicatorHelper}.
 */
public class IndicatorHelper {

    public void setup(Context context, MagicIndicator indicator, final ViewPager viewPager, final List<String> titles) {
        new MagicIndicatorHelper().bindTabs(context, indicator, viewPager, titles);
    }
}
