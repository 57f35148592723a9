/*
 * Runs the main screen: four tab fragments (shelf, store, free, user) sit in an SViewPager that a
 * TabIndicatorBinder ties to a bottom tab bar. initView makes all the startup calls once. If the
 * user is logged in and has not signed in today, it sends a sign-in request. It always loads the
 * app config and passes it to a ConfigRouter. It then builds the tabs, acts on any launch extras
 * from WelcomeActivity, and installs a push-click handler. The tabIndicator field is shared with
 * the shelf fragment's callback, and onDestroy replaces the push handler.
 */
package com.fy.reader.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevia.common.net.callback.RequestCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.fy.common.external.AppSettings;
import com.fy.common.external.EventTracker;
import com.fy.common.external.FYBaseFragmentActivity;
import com.fy.common.view.indicator.FixedIndicatorView;
import com.fy.common.view.indicator.TabIndicatorBinder;
import com.fy.common.view.indicator.transition.IndicatorTransitionBuilder;
import com.fy.common.view.indicator.viewpager.SViewPager;
import com.fy.reader.bookshelf.helper.BookshelfNavigator;
import com.fy.reader.bookshelf.helper.ShelfSelectListener;
import com.fy.reader.bookshelf.view.fragments.FYShelfFragment;
import com.fy.reader.bookstore.external.BookstoreFragments;
import com.fy.reader.bookstore.view.storetabs.FreeFragment;
import com.fy.reader.bookstore.view.storetabs.HomeFragment;
import com.fy.reader.config.ConfigRouter;
import com.fy.reader.model.VersionInfo;
import com.fy.reader.request.config.AppConfigRequest;
import com.fy.reader.request.sign.SignInRequest;
import com.fy.reader.view.usercenter.UserFragment;
import com.fy.reader.view.usercenter.UserLevelDialog;
import com.tortemex.android.R;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomeActivity extends FYBaseFragmentActivity {

    /**
     * Indexed by tab position in getViewForTab, together with tabIcons, so both arrays must follow
     * the order in which fragments are added in initView; a fragment at a position with no entry
     * here would throw ArrayIndexOutOfBoundsException.
     */
    private String[] tabTitles = {"书架",  "书城", "免费", "我的"};
    private int[] tabIcons = {R.drawable.bookstore_main_tab_icon_recommend_selector, R.drawable.bookstore_main_tab_ranking_selector,  R.drawable.bookstore_main_tab_icon_free_selector ,R.drawable.bookstore_main_space_icon_selector};

    /**
     * Assigned late in initView, after the shelf fragment and its listener exist, which is why
     * that listener null-checks it.
     */
    TabIndicatorBinder tabIndicator;

    /**
     * Hands the URL to the system as an ACTION_VIEW intent, so another app chosen by Android opens
     * it instead of the in-app web page.
     */
    private void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }
    private void openWebPage(String url){
        // The empty-string concatenation means a null url is passed on as the text "null" rather
        // than as null.
        BookshelfNavigator.openWebPage(this,""+url,"",BookshelfNavigator.DEFAULT_TYPE);
    }
    /**
     * Only the "home_bundle_key" bundle is read. An external URL wins over an in-app one when both
     * are present; WelcomeActivity fills only "ad_bundle_in", so its deep links open through
     * openWebPage.
     */
    private void handleLaunchExtras() {
        Bundle extraBundle = getIntent().getBundleExtra("home_bundle_key");
        if (extraBundle != null) {
            String adUrlKeyIn = extraBundle.getString("ad_bundle_in");
            String adUrlKeyExt = extraBundle.getString("ad_bundle_ext");
            if (!TextUtils.isEmpty(adUrlKeyExt)) {
                openUrl(adUrlKeyExt);
            } else if (!TextUtils.isEmpty(adUrlKeyIn)) {
                openWebPage(adUrlKeyIn);
            }
        }
    }

    /**
     * The anonymous handler below captures this activity, which is why onDestroy swaps it out.
     */
    private void registerPushClickHandler() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                try {
                    // Reads the push kind and the target page from the message extras
                    String pushKind = null;
                    String weburl = null;
                    // Scans every extra and keeps only the "pushkind" and "weburl" values; other
                    // keys are ignored.
                    Iterator<Map.Entry<String, String>> entries = msg.extra
                            .entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry<String, String> entry = entries.next();
                        String valKey = entry.getKey();
                        String valValue = entry.getValue();
                        if (valKey != null && valKey.equals("pushkind")) {
                            pushKind = valValue;
                        } else if (valKey != null && valKey.equals("weburl")) {
                            weburl = valValue;
                        }
                    }
                    // Only the kinds "topic" and "bookdetail" open a page; any other kind, or a
                    // missing kind, does nothing.
                    if (pushKind != null && (pushKind.equals("topic") || pushKind.equals("bookdetail"))) {
                        String urlStr = weburl;
                        if (urlStr.indexOf("?") != -1) {
                            urlStr += "&v=" + AppSettings.getVersion();
                        } else {
                            urlStr += "?v=" + AppSettings.getVersion();
                        }
                        openWebPage(urlStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_activity_home_layout;
    }

    @Override
    protected View getTitleView() {
        return null;
    }

    @Override
    protected void initView() {
        if (AppSettings.isLogin()) {
            // Compares today's date string from CommonUtils with the stored "lastSignKey" value;
            // the request is skipped when they match.
            if (!CommonUtils.getCurrentDate().equals(PreferenceUtils.getString("lastSignKey"))) {
                new SignInRequest(this, new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // The success payload is cast straight to Integer, so this callback
                        // depends on SignInRequest delivering the user level in that type.
                        Integer level = (Integer) o;
                        new UserLevelDialog(HomeActivity.this, level);
                    }

                    @Override
                    public void onFailure(String error) {
                        CommonUtils.showToast("" + error, false);
                    }
                });
            }
        }
        // Runs on every initView, whether or not the user is logged in; success and failure are
        // both handed to a new ConfigRouter.
        new AppConfigRequest(this, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                VersionInfo versionInfo = (VersionInfo) o;
                ConfigRouter router = new ConfigRouter();
                router.onConfigLoaded(HomeActivity.this, versionInfo);
            }

            @Override
            public void onFailure(String error) {
                new ConfigRouter().onConfigFailed(HomeActivity.this);
            }
        });


        // The shelf can switch the visible tab itself; id is treated as a page index, and the
        // switch is made without animation.
        FYShelfFragment shelf = BookstoreFragments.newShelfFragment(new ShelfSelectListener() {
            @Override
            public void onTabSelect(int id) {
                if (tabIndicator != null) {
                    tabIndicator.setCurrentItem(id, false);
                }
            }
        });

        HomeFragment bookStocks = BookstoreFragments.newHomeFragment();
        FreeFragment free = BookstoreFragments.newFreeFragment();
        UserFragment fragment = new UserFragment();

        // The add order fixes the tab positions: 0 shelf, 1 store, 2 free, 3 user. tabTitles,
        // tabIcons and reportTabClick rely on this order.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(shelf);
        fragments.add(bookStocks);
        fragments.add(free);
        fragments.add(fragment);

        SViewPager viewPager = (SViewPager) findViewById(R.id.bookstore_home_viewPager);
        viewPager.setCanScroll(false);
        // The limit equals the fragment count, so all four pages stay within the offscreen range
        // and are not torn down when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());

        FixedIndicatorView tabIndicatorView = ((FixedIndicatorView) findViewById(R.id.bookstore_home_indicator));
        tabIndicatorView.setOnTransitionListener(new IndicatorTransitionBuilder().setColor(Color.RED, Color.GRAY));

        tabIndicator = new TabIndicatorBinder(tabIndicatorView, viewPager);

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, fragments);
        tabIndicator.setAdapter(tabPagerAdapter);
        // Opens on position 0, the shelf tab.
        tabIndicator.setCurrentItem(0, false);

        // Both run once per activity creation, after the tabs are in place.
        handleLaunchExtras();
        registerPushClickHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // PushAgent.getInstance hands back a shared agent, so a plain handler is installed to stop
        // the agent from holding on to a handler that refers to this destroyed activity.
        PushAgent.getInstance(this).setNotificationClickHandler(new UmengNotificationClickHandler());
        super.onDestroy();
    }

    /**
     * Serves the fragment list from initView to the indicator and builds one icon-over-text tab
     * view for each position.
     */
    private class TabPagerAdapter extends TabIndicatorBinder.FragmentIndicatorAdapter {

        private Context context;
        private List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
            super(fm);
            this.context = context;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled convertView keeps its layout setup; only new views get it, but text and
            // icon are reset on every call.
            TextView textView = (TextView) convertView;
            if (convertView == null) {
                textView = new TextView(context);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, CommonUtils.dpToPx(5.0F), 0, CommonUtils.dpToPx(5.0F));
                textView.setTextSize(12);
            }
            textView.setText(tabTitles[position]);
            Drawable drawable = getResources().getDrawable(tabIcons[position]);
            // The icon is sized to a 24 dp square and placed above the text as the top compound
            // drawable.
            drawable.setBounds(0, 0, CommonUtils.dpToPx(24.0F), CommonUtils.dpToPx(24.0F));
            textView.setCompoundDrawables(null, drawable, null, null);
            return textView;
        }

        private void reportTabClick(int position) {
            // Positions 0–3 each send their own analytics event; any other position sends nothing.
            if (0 == position) {
                EventTracker.onEvent(HomeActivity.this, "IF_BOOKSHELF_TABBAR_CLICK");
            } else if (1 == position) {
                EventTracker.onEvent(HomeActivity.this, "IF_BOOKSTORE_TABBAR_CLICK");
            } else if (2 == position) {
                EventTracker.onEvent(HomeActivity.this, "IF_BOOKFREE_TABBAR_CLICK");
            } else if (3 == position) {
                EventTracker.onEvent(HomeActivity.this, "IF_USERINFO_TABBAR_CLICK");
            }
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // The event fires each time the binder asks for a page's fragment.
            reportTabClick(position);
            return fragments.get(position);
        }
    }
}
