/*
 * Shows book rankings on two tabs, the male and female channels, each a page of a ViewPager driven
 * by a MagicIndicator. initViews sets up the title bar and pager, then loadTitles asks
 * RankListRequest for the rank titles. Whether that request succeeds, returns null or fails,
 * setupTabs runs and builds the same two tabs. Non-empty titles from the server are only cached in
 * preferences as JSON. Each page change is reported as a statistics event carrying the page
 * position.
 */
package com.tortemex.fread.bookstore.view;

import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookRankBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.request2.RankListRequest;
import com.tortemex.fread.bookstore.ui.TabIndicatorHelper;
import com.tortemex.fread.bookstore.view.tab.TabPagerAdapter2;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.framework.utils.JsonUtils2;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class RankActivity extends FYBaseFragmentActivity {

    private TabIndicatorHelper tabIndicatorHelper;

    private ViewPager viewPager;

    private MagicIndicator magicIndicator;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_layout;
    }

    @Override
    protected void initViews() {
        tabIndicatorHelper = new TabIndicatorHelper();
        TextView title = findViewById(R.id.nva_title);
        TextPaint textPaint = title.getPaint();
        textPaint.setFakeBoldText(true);
        title.setText(getResources().getString(R.string.fy_book_rank_title));
        findViewById(R.id.nva_back).setOnClickListener(view -> {
            if (!isFinishing()) {
                finish();
            }
        });
        viewPager = findViewById(R.id.id_viewPager);
        // Keeps up to three pages on each side alive, so with two tabs neither page is destroyed
        // when switching.
        viewPager.setOffscreenPageLimit(3);
        magicIndicator = findViewById(R.id.id_indicator);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Map<String,String> map = new HashMap<>();
                // The event name is used both as the map key and as the event id. The value is a
                // Chinese label with the zero-based position appended, for example 1 for the
                // second tab.
                map.put("IF_BOOK_RANK_CHANNEL_CHANGE", "切换频道位置：" + position);
                EventStatistics.onEventWithMap(RankActivity.this, "IF_BOOK_RANK_CHANNEL_CHANGE", map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        loadTitles();
    }

    public void setupTabs(List<TabTitleIBean> tabs) {
        if (tabs != null && !tabs.isEmpty()) {
            // Saves the server titles as JSON under key_b_rank_titles only when the list is
            // non-empty, so a failed load keeps any earlier copy.
            PreferenceUtils.putString("key_b_rank_titles", JsonUtils2.toJsonString(tabs));
        }
        //只有男频和女频
        List<TabTitleIBean> tabTitleIBeans = new ArrayList<>(2);
        // The two tabs get ids "1" and "0". TabPagerAdapter2 receives this fixed list, not the
        // server titles.
        tabTitleIBeans.add(new TabTitleIBean("1", getResources().getString(R.string.fy_title_boy)));
        tabTitleIBeans.add(new TabTitleIBean("0", getResources().getString(R.string.fy_title_girl)));
        // Sets the indicator to 35dp tall before the helper builds its tabs. 100dp is passed as
        // the helper's size argument.
        magicIndicator.getLayoutParams().height = CommonUtils.dpToPx(35.0F);
        tabIndicatorHelper.setupTabsWithDivider(this, magicIndicator, viewPager, tabTitleIBeans, CommonUtils.dpToPx(100.0F));
        viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), tabTitleIBeans));
    }

    public void loadTitles() {
        new RankListRequest(this, false, "", "", 1, new ResultCallback() {

            @Override
            public void onResult(Object result) {
                BookRankBean rankBean = (BookRankBean) result;
                // A null bean and an onMessage failure both fall back to setupTabs(null), so the
                // tabs are built on every outcome.
                if (rankBean != null) {
                    setupTabs(rankBean.getTitleItems());
                } else {
                    setupTabs(null);
                }
            }

            @Override
            public void onMessage(String message) {
                setupTabs(null);
            }
        });
    }

    @Override
    protected View createLayoutView() {
        return null;
    }
}
