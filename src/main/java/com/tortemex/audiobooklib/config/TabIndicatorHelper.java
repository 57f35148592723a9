package com.tortemex.audiobooklib.config;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.fread.framework.utils.MagicIndicatorHelper;

import java.util.Arrays;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Puts one title tab per page over a ViewPager (album page: programme and episodes), built and
 * bound by {@link MagicIndicatorHelper}; a tap on a tab turns to its page.
 */
public class TabIndicatorHelper {

    public void setupTabs(Context context, MagicIndicator indicator, final ViewPager viewPager, final String[] titles) {
        if (indicator == null || viewPager == null || titles == null) {
            return;
        }
        new MagicIndicatorHelper().bindTabs(context, indicator, viewPager, Arrays.asList(titles));
    }
}
