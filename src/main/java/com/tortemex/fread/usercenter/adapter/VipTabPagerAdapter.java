/*
 * Feeds a two-page ViewPager with VIP tab fragments built by VipTabFragmentFactory, taking the tab
 * titles from the list given to the constructor.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tortemex.fread.usercenter.view.fragment.VipTabFragmentFactory;

import java.util.ArrayList;

public class VipTabPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private ArrayList<String> titles = new ArrayList<>();
    private String firstTitle, secondTitle, thirdTitle;

    private int fragmentType ;

    private int initialPosition ;


    public VipTabPagerAdapter(FragmentManager fragmentManager, Context c, ArrayList<String> titles , int position) {
        super(fragmentManager);
        this.titles = titles;
        this.context = c;
        this.initialPosition = position ;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && titles.size() > position) {
            return titles.get(position);
        }
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        // Pages map to fragment types in reverse: position 1 builds type 0 and position 0 builds
        // type 1.
        if (position == 1) {
            fragmentType = 0 ;
        } else {
            fragmentType = 1 ;
        }
        return VipTabFragmentFactory.newInstance(fragmentType);
    }

    @Override
    public int getCount() {
        // The count is fixed at two regardless of how many titles were passed; a missing title
        // shows as an empty string.
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page whenever notifyDataSetChanged
        // is called.
        return POSITION_NONE;
    }
}
