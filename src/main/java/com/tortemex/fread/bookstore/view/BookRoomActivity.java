/*
 * Builds the screen in code: a tab indicator in the header and a ViewPager in the content area,
 * replacing the screen's own list, which is hidden. One request for the first page gives the tabs;
 * setupPages then hands that same answer to every BookRoomFragment together with its position, and
 * binds the tabs to the pager. dataBean keeps the answer for later reads through getDataBean.
 */
package com.tortemex.fread.bookstore.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.bookstore.model.BookRoomDataBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.request2.BookRoomListRequest;
import com.tortemex.fread.bookstore.ui.TabIndicatorHelper;
import com.tortemex.fread.bookstore.view.widget.BookListScreen;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 书库 (book room): the first page of /api/newBookRoom/list gives the class tabs and the first
 * books; each tab is a BookRoomFragment listing its class. With IS_SELECTED_VIP the tab whose
 * title names VIP opens first.
 */
public class BookRoomActivity extends FYBaseFragmentActivity {
    public static final String IS_SELECTED_VIP = "IS_SELECTED_VIP";

    private BookListScreen screen;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private BookRoomDataBean dataBean;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createLayoutView() {
        screen = new BookListScreen(this, "书库");
        indicator = new MagicIndicator(this);
        screen.header.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(40f)));
        viewPager = new ViewPager(this);
        // FragmentPagerAdapter attaches its fragments to the container by view id, so the pager
        // created in code needs an id of its own.
        viewPager.setId(View.generateViewId());
        // Index 0 places the pager ahead of the content's other children.
        screen.content.addView(viewPager, 0);
        screen.recyclerView.setVisibility(View.GONE);
        return screen.root;
    }

    @Override
    protected void initViews() {
        screen.emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screen.emptyLayout.showLoading();
                loadTitles();
            }
        });
        screen.emptyLayout.showLoading();
        loadTitles();
    }

    private void loadTitles() {
        // Asks for the first page; a failure or server message only shows the error view, whose
        // click runs this request again.
        new BookRoomListRequest(this, false, "", 1, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                BookRoomDataBean bean = (BookRoomDataBean) result;
                // Without tabs there is nothing to page through, so a null answer or an empty
                // title list shows the empty view.
                if (bean == null || bean.getTitleItems() == null || bean.getTitleItems().isEmpty()) {
                    screen.emptyLayout.showEmpty();
                    return;
                }
                screen.emptyLayout.hide();
                setupPages(bean);
            }

            @Override
            public void onMessage(String message) {
                screen.emptyLayout.showError();
            }
        });
    }

    private void setupPages(final BookRoomDataBean bean) {
        dataBean = bean;
        // A copy, so getCount and the tab list keep the same size even if the bean's list changes
        // later.
        final List<TabTitleIBean> titles = new ArrayList<>(bean.getTitleItems());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets the whole answer plus its own index, rather than a list of its
                // own.
                return BookRoomFragment.newInstance(bean, position);
            }

            @Override
            public int getCount() {
                return titles.size();
            }
        });
        // Uses the same copied list as the adapter, so tab i always names page i.
        new TabIndicatorHelper().setupTabs(this, indicator, viewPager, titles);
        if (getIntent().getBooleanExtra(IS_SELECTED_VIP, false)) {
            for (int i = 0; i < titles.size(); i++) {
                String name = titles.get(i) == null ? null : titles.get(i).getTitleName();
                // Case-insensitive: a title containing "Vip" also matches; the first match wins
                // and is shown without a scroll animation, and with no match the pager stays on
                // page 0.
                if (name != null && name.toUpperCase().contains("VIP")) {
                    viewPager.setCurrentItem(i, false);
                    break;
                }
            }
        }
    }

    public BookRoomDataBean getDataBean() {
        return dataBean;
    }
}
