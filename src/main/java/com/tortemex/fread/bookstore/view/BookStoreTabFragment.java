/*
 * Hosts the book store's top area: a search bar, a gift icon, a novice-welfare banner and a
 * ViewPager of channel tabs driven by a MagicIndicator. Channel titles come from TitleItemsRequest
 * and are cached as JSON under key_b_store_titles; setupTabs always rebuilds the pager from that
 * cache, picking the start tab from the stored sex_key. onResume fires the request whenever the
 * pager has no pages, and the error view's retry fires it again. Preference values drive the gift
 * icon and the welfare banner, which login and ShowNewBieEvent events refresh through EventBus,
 * registered in onCreate and unregistered in onDestroy. Page changes log an analytics event and
 * pause or stop the EvenDialogEven binding.
 */
package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.GsonUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.fread.app.lifecycle.ActivityBindingManager;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.request2.ReceiveGiftRequest;
import com.tortemex.fread.bookstore.request2.TitleItemsRequest;
import com.tortemex.fread.bookstore.ui.TabIndicatorHelper;
import com.tortemex.fread.bookstore.view.event.TabRefreshEvent;
import com.tortemex.fread.bookstore.view.tab.TabPagerAdapter;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.model.ChannelEntity;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.ShowNewBieEvent;
import com.tortemex.fread.commonlib.model.SwitchItemBean;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.OnViewClickListener;
import com.tortemex.fread.framework.utils.JsonUtils2;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * 书城界面主Fragment
 */
public class BookStoreTabFragment extends BaseFragment {

    /**
     * Called from gift-request callbacks and from setUserVisibleHint, which can arrive before
     * initViews has found the icon, hence the null check. A value of "1" hides the icon, any other
     * non-empty value shows it, and a missing or empty value leaves the visibility as it was.
     */
    private void refreshGiftIcon() {
        if (giftIcon == null) return;
        String s = PreferenceUtils.getString("fy_gift_key");/*提取键值为fy_gift_key的数据*/
        if (!TextUtils.isEmpty(s)) {
            if (s.equals("1")) {
                hideGiftIcon();
            } else {
                showGiftIcon();
            }
        }
    }

    private void onGiftClick() {
        // The request is sent only while attached and when AppConfig.checkBookCache passes;
        // otherwise the click does nothing.
        if (getActivity() != null && AppConfig.checkBookCache(getActivity())) {
            new ReceiveGiftRequest((AppCompatActivity) getActivity(), new ResultCallback() {
                @Override
                public void onResult(Object o) {
                    // A String result is shown as a toast; both success and failure then re-read
                    // the preference so the icon matches the new state.
                    if (o instanceof String) {
                        CommonUtils.showToast("" + o, true);/*如果数据类型是String*/
                    }
                    refreshGiftIcon();
                }

                @Override
                public void onMessage(String message) {
                    refreshGiftIcon();
                }
            });
        }
    }

    private void hideGiftIcon() {
        giftIcon.setVisibility(View.GONE);
    }

    private void showGiftIcon() {
        giftIcon.setVisibility(View.VISIBLE);
    }

    public interface ChannelCallback {
        void onChannelsLoaded(List<ChannelEntity> channels);

    }
    /**
     * Created in onCreate, so it already exists when setupTabs calls it after a request.
     */
    private TabIndicatorHelper tabHelper;
    private ViewPager viewPager;
    private MagicIndicator indicator;
    private EmptyLayout emptyLayout;
    /**
     * Rebuilt from the cached JSON on every setupTabs call, starting as an empty list each time.
     */
    private List<TabTitleIBean> tabTitles;
    private RelativeLayout noviceWelfareView;
    /**
     * Taken from home_search_key; stays null when that is unset, and the search click then passes
     * an empty string.
     */
    private String searchKeyword;
    private TextView searchText;
    private ImageView giftIcon;

    private void loadTabConfig() {
        new TitleItemsRequest((AppCompatActivity) getActivity(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (emptyLayout != null) {
                    emptyLayout.showContent();
                }
                JSONArray array = (JSONArray) result;
                // Only a non-null reply overwrites the cache; setupTabs then reads whatever the
                // cache holds.
                if (array != null) {
                    PreferenceUtils.putString("key_b_store_titles", array.toString());/*本地缓存*/
                }
                setupTabs();/*初始化顶部布局数据*/
            }

            @Override
            public void onMessage(String message) {
                // On failure the tabs are still built from previously cached titles; if none were
                // ever cached, setupTabs shows the error view.
                setupTabs();
            }
        });

    }

    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            /*埋点：IF_BOOK_STORE_HOME_CHANNEL_CHANGE，切换频道*/
                HashMap<String, String> map = new HashMap<>();
                map.put("IF_BOOK_STORE_HOME_CHANNEL_CHANGE","切换频道位置："+position);
                EventStatistics.onEventWithMap(getActivity(), "IF_BOOK_STORE_HOME_CHANNEL_CHANGE",map);

                // Acts only when a binding named EvenDialogEven exists: tab 0 pauses it, any other
                // tab stops it. initViews resumed it when attaching.
                if (ActivityBindingManager.getInstance().get("EvenDialogEven") != null) {
                    if (position == 0) {/*如果位置为0*/
                        ActivityBindingManager.getInstance().pause("EvenDialogEven");
                    } else {
                        ActivityBindingManager.getInstance().stop("EvenDialogEven");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_bookstore_tab_fragment;
    }

    @Override
    protected void initViews() {
        String searchKey = PreferenceUtils.getString("home_search_key");/*读取搜索关键字*/
        if (!TextUtils.isEmpty(searchKey)) {
            this.searchKeyword = searchKey;
        }
        searchText = rootView.findViewById(R.id.tv_search_content);
        searchText.setText(getResources().getString(R.string.fy_book_store_search_hint));/*搜索框*/
        // The whole top bar opens the search page, not only the text view.
        rootView.findViewById(R.id.fy_store_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            /*埋点：IF_BOOKSTORE_SEARCH_CLICK    埋点出参： 点击书城顶部“搜索”的次数*/
                EventStatistics.onEvent(getActivity(),"IF_BOOKSTORE_SEARCH_CLICK");
                AppConfig.openPageWithSubtitle(getActivity(), searchKeyword == null ? "" : searchKeyword, "", AppConfig.defaultStyleName);
            }
        });
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        // Retry shows loading and refetches; the following setupTabs decides whether content or
        // the error view ends up shown.
        emptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                loadTabConfig();
            }
        });

        viewPager = rootView.findViewById(R.id.bs_view_pager);
        indicator = rootView.findViewById(R.id.view_pager_indicator);

        giftIcon = rootView.findViewById(R.id.fy_store_gift_iv);
        giftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGiftClick();
            }
        });
        // Binds the manager to the host activity before resuming EvenDialogEven, which the page
        // listener later pauses or stops.
        ActivityBindingManager.getInstance().attach((AppCompatActivity) getActivity());
        ActivityBindingManager.getInstance().resume("EvenDialogEven");
        setupPageListener();
        noviceWelfareView = rootView.findViewById(R.id.rl_novice_welfare_view);
        // Must come after noviceWelfareView is found, because updateNoviceWelfare sets its
        // visibility.
        updateNoviceWelfare(true);

        rootView.findViewById(R.id.iv_novice_welfare).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                RouterHub.getHomeNavigator().open(getActivity());
            }
        });
        rootView.findViewById(R.id.iv_close_novice_welfare).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Closing only hides the view; nothing is stored, so the next updateNoviceWelfare,
                // such as after a login event, can show it again.
                noviceWelfareView.setVisibility(View.GONE);
            }
        });
    }

    public void resetTabPosition() {
        if (viewPager != null) {
            // Jumps to the first tab without the scroll animation.
            viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * 根据缓存的频道数据初始化ViewPager和指示器
     */
    public void setupTabs() {
        // Posted on every rebuild, before the new adapter is set.
        EventBus.getDefault().post(new TabRefreshEvent());
        tabTitles = new ArrayList<TabTitleIBean>();
        int currentPosition = 0;
        String tabJson = PreferenceUtils.getString("key_b_store_titles");
        // A blank cache shows the error view, but the pager below is still rebuilt with the empty
        // title list.
        if (!StringUtils.isBlank(PreferenceUtils.getString("key_b_store_titles"))) {
            tabTitles = GsonUtils.parseArray(tabJson, TabTitleIBean.class);
        if (tabTitles != null && !tabTitles.isEmpty()) {

        /*按性别选择默认频道*/
        for (int i = 0; i < tabTitles.size(); i++) {

            // Example: with sex_key 1 the first tab whose titleID is "3" becomes current; with any
            // other value, including the default 0, the first tab with titleID "1" does. If
            // nothing matches, tab 0 stays current.
            if (PreferenceUtils.getInt("sex_key", 0) == 1) {
                if (tabTitles.get(i) != null && "3".equals(tabTitles.get(i).getTitleID())) {
                    currentPosition = i;
                    break;
                }
            } else {
                if (tabTitles.get(i) != null && "1".equals(tabTitles.get(i).getTitleID())) {
                    currentPosition = i;
                    break;
                }
            }
          }
        }
        } else {
            emptyLayout.showError();
        }

        // setupTabs can run from a request callback, so the views found in initViews are checked
        // first.
        if (viewPager != null && indicator != null) {
            //填充TabPager
            viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), tabTitles));
            tabHelper.setupTabs(getActivity(), indicator, viewPager, tabTitles);
            // Set after the adapter is replaced, since the new adapter starts from its own first
            // page.
            viewPager.setCurrentItem(currentPosition);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabHelper = new TabIndicatorHelper();
        // Registration happens in onCreate, before initViews has found any views, and lasts until
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(LoginInOutEvent loginInOutEvent) {
        // A login or logout re-evaluates the banner as the book-store page.
        updateNoviceWelfare(true);/*是否新用户福利页面*/
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("fragment onresume");
        // Fetches titles only while the pager is empty, so each resume retries after a failure,
        // but a populated pager is not reloaded.
        if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
            loadTabConfig();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The gift icon is re-read whenever the visibility hint changes, in either direction.
        refreshGiftIcon();

    }

    /**
     * The banner is shown only when isBookStore is true, routing is disabled and the switch JSON
     * under key_newBieSwitchNameData parses to an item whose open status is true; a null parse
     * result or any other case hides it.
     */
    private void updateNoviceWelfare(boolean isBookStore) {
        boolean isOpen = false;
        String newBieName = PreferenceUtils.getString("key_newBieSwitchNameData");
        SwitchItemBean newBieItem = JsonUtils2.parseObject(newBieName, SwitchItemBean.class);
        if (newBieItem != null && newBieItem.getOpenStatus()) {
            isOpen = true;
        }
        if (isBookStore && !AppConfig.isRouteEnabled() && isOpen) {
            noviceWelfareView.setVisibility(View.VISIBLE);
        } else {
            noviceWelfareView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEventMainThread(ShowNewBieEvent newBieEvent) {
        // The event's visibility is passed as isBookStore, so a false event always hides the
        // banner.
        updateNoviceWelfare(newBieEvent.isVisible());
    }
}
