package com.tortemex.fread.bookstore.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.commonlib.view.widget.CustomPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Builds the store's channel tab bar (one title per TabTitleIBean) on a MagicIndicator and binds
 * it to the ViewPager: a tab click selects its page, a swipe moves the indicator.
 */
public class TabIndicatorHelper {

    public void setupTabs(Context context, MagicIndicator indicator, ViewPager viewPager, List<TabTitleIBean> titles) {
        bind(context, indicator, viewPager, titles, UIUtil.dip2px(context, 8), false);
    }

    /** The same bar with the tabs sharing the width, separated by a gap of dividerWidth px. */
    public void setupTabsWithDivider(Context context, MagicIndicator indicator, ViewPager viewPager,
                                     List<TabTitleIBean> titles, int dividerWidth) {
        bind(context, indicator, viewPager, titles, dividerWidth, true);
    }

    private void bind(final Context context, MagicIndicator indicator, final ViewPager viewPager,
                      final List<TabTitleIBean> titles, final int gap, boolean adjust) {
        CommonNavigator navigator = new CommonNavigator(context);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdjustMode(adjust);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CustomPagerTitleView titleView = new CustomPagerTitleView(context);
                TabTitleIBean title = titles.get(index);
                titleView.setText(title == null || title.getTitleName() == null ? "" : title.getTitleName());
                titleView.setNormalColor(Color.parseColor("#22293E"));
                titleView.setSelectedColor(Color.parseColor("#FF3D3D"));
                titleView.setTextSize(16);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator line = new LinePagerIndicator(context);
                line.setMode(LinePagerIndicator.MODE_EXACTLY);
                line.setLineHeight(UIUtil.dip2px(context, 3));
                line.setLineWidth(UIUtil.dip2px(context, 20));
                line.setRoundRadius(UIUtil.dip2px(context, 2));
                line.setStartInterpolator(new AccelerateInterpolator());
                line.setEndInterpolator(new DecelerateInterpolator(2.0f));
                line.setColors(Color.parseColor("#FF3D3D"));
                return line;
            }
        });
        indicator.setNavigator(navigator);
        LinearLayout titleContainer = navigator.getTitleContainer();
        if (titleContainer != null) {
            titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            titleContainer.setDividerDrawable(new ColorDrawable() {
                @Override
                public int getIntrinsicWidth() {
                    return gap;
                }
            });
        }
        ViewPagerHelper.bind(indicator, viewPager);
    }
}
