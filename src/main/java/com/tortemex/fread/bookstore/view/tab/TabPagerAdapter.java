/*
 * Gives the ViewPager one fragment per tab bean and picks the kind from the bean's URL. A web
 * channel gets its URL in a Bundle with the title flag set to false. Page count and page titles
 * come from the same list as the fragments.
 */
package com.tortemex.fread.bookstore.view.tab;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.view.WebChannelFragment;
import com.tortemex.fread.bookstore.view.channel.BookStoreTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The store home's channel pages: a channel with a page URL is a web channel
 * (WebChannelFragment, without its own search bar), every other one the native channel list.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<TabTitleIBean> tabTitles;

    public TabPagerAdapter(FragmentManager fm, List<TabTitleIBean> tabTitles) {
        super(fm);
        // A null list gives a pager with zero pages instead of failing in getCount.
        this.tabTitles = tabTitles == null ? new ArrayList<TabTitleIBean>() : tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        TabTitleIBean tab = tabTitles.get(position);
        // A null tab bean fails this check and falls through, so BookStoreTabFragment.newInstance
        // receives null.
        if (tab != null && !TextUtils.isEmpty(tab.getUrl())) {
            WebChannelFragment fragment = new WebChannelFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(WebChannelFragment.showTitleKey, false);
            bundle.putString(WebChannelFragment.channelUrlKey, tab.getUrl());
            fragment.setArguments(bundle);
            return fragment;
        }
        // Tabs whose URL is null or empty end up here as well.
        return BookStoreTabFragment.newInstance(tab);
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TabTitleIBean tab = tabTitles.get(position);
        // A null tab shows an empty title instead of throwing.
        return tab == null ? "" : tab.getTitleName();
    }
}
