package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.fread.commonlib.model.IndicatorBean;
import com.tortemex.fread.framework.utils.MagicIndicatorHelper;

import net.lucode.hackware.magicindicator.MagicIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a MagicIndicator tab bar to a ViewPager, one tab per IndicatorBean title (the tabs of
 * {@link MagicIndicatorHelper}).
 */
public class TabIndicatorBinder {

    public void bind(Context context, MagicIndicator indicator, ViewPager viewPager, List<IndicatorBean> tabs) {
        List<String> titles = new ArrayList<>();
        if (tabs != null) {
            for (IndicatorBean tab : tabs) {
                titles.add(tab == null ? "" : tab.getTitle());
            }
        }
        new MagicIndicatorHelper().bindTabs(context, indicator, viewPager, titles);
    }
}
