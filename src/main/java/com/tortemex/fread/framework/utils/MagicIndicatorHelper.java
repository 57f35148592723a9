/*
 * Builds a scrollable tab strip on a MagicIndicator for a ViewPager: one colored text title per
 * string, a fixed-width rounded underline, and 8dp gaps between titles. Tapping a title switches
 * the pager page. ViewPagerHelper.bind feeds the pager's scroll and selection back into the
 * indicator, so the strip and the pager stay in step.
 */
package com.tortemex.fread.framework.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.fread.commonlib.view.widget.CustomPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class MagicIndicatorHelper {
    public void bindTabs(final Context context, MagicIndicator indicator, final ViewPager viewPager, final List<String> titles) {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // A pivot of 0.65 sets where in the strip the selected title is kept when the navigator
        // scrolls it into view.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // A null title list gives zero tabs instead of failing, so no title view is ever
                // requested for it.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CustomPagerTitleView titleView = new CustomPagerTitleView(context);
                // A null entry is shown as an empty title.
                titleView.setText(null == titles.get(index) ? "" : titles.get(index));
                titleView.setNormalColor(Color.parseColor("#22293E"));
                titleView.setSelectedColor(Color.parseColor("#FF3D3D"));
                titleView.setTextSize(16);

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is final, so each title's listener keeps its own page number.
                        viewPager.setCurrentItem(index);
                    }
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 40dp width set below, 3dp high with 2dp
                // rounded corners, instead of matching the title width. The two interpolators move
                // the line's start and end at different speeds during a swipe, which stretches it
                // while it slides.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 3));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 40));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 2));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(Color.parseColor("#FF3D3D"));

                return linePagerIndicator;
            }
        });

        indicator.setNavigator(commonNavigator);

        // The title container is read after setNavigator, which attaches the navigator and builds
        // the container.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no color set draws nothing, so overriding only its intrinsic width
        // turns the middle dividers into 8dp transparent gaps.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(context, 8);
            }
        });

        ViewPagerHelper.bind(indicator, viewPager);
    }

}
