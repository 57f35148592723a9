/*
 * Supplies one RankFragment page per tab title to a fragment pager.
 */
package com.tortemex.fread.bookstore.view.tab;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.view.RankFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter2 extends FragmentPagerAdapter {
    private List<TabTitleIBean> tabTitles;


    public TabPagerAdapter2(FragmentManager fm, List<TabTitleIBean> tabTitles) {
        super(fm);
        this.tabTitles = tabTitles;
        // A null or empty list is replaced by a list holding one default TabTitleIBean, so the
        // pager always has at least one page.
        if (tabTitles == null || tabTitles.isEmpty()) {
            this.tabTitles = new ArrayList<>();
            this.tabTitles.add(new TabTitleIBean());
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment from the title at that position each time the pager asks for one.
        return RankFragment.newInstance(tabTitles.get(position));
    }

    @Override
    public int getCount() {
        return tabTitles == null ? 0 : tabTitles.size();
    }

}
