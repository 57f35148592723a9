/*
 * Turns the channel beans into plain title strings and hands them to MagicIndicatorHelper, which
 * builds the bar and binds it to the pager. The divider variant runs that same setup first, then
 * reaches into the navigator it left on the indicator to add spacing between titles.
 */
package com.tortemex.fread.bookstore.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.framework.utils.MagicIndicatorHelper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * The store's channel tab bar: one title per TabTitleIBean, built and bound to the ViewPager by
 * {@link MagicIndicatorHelper}.
 */
public class TabIndicatorHelper {

    public void setupTabs(Context context, MagicIndicator indicator, ViewPager viewPager, List<TabTitleIBean> titles) {
        List<String> names = new ArrayList<>();
        if (titles != null) {
            for (TabTitleIBean title : titles) {
                // A null bean stays in the list as a null name, so title positions keep matching
                // the pager's pages.
                names.add(title == null ? null : title.getTitleName());
            }
        }
        new MagicIndicatorHelper().bindTabs(context, indicator, viewPager, names);
    }

    /** The same bar with a gap of dividerWidth px between the titles. */
    public void setupTabsWithDivider(Context context, MagicIndicator indicator, ViewPager viewPager,
                                     List<TabTitleIBean> titles, final int dividerWidth) {
        // Must run first: the cast below relies on bindTabs having set a CommonNavigator on the
        // indicator.
        setupTabs(context, indicator, viewPager, titles);
        ((CommonNavigator) indicator.getNavigator()).getTitleContainer().setDividerDrawable(new ColorDrawable() {
            // A ColorDrawable with no color set draws nothing, so the divider only adds
            // dividerWidth px of empty space.
            @Override
            public int getIntrinsicWidth() {
                return dividerWidth;
            }
        });
    }
}
