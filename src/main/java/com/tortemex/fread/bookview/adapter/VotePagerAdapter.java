/*
 * Supplies a two-page pager of vote fragments that share the same vote data, vote id and checkable
 * flag. Page 0 is built with type 1 and page 1 with type 0. Page titles come from the passed list,
 * and every page is recreated each time the data changes.
 */
package com.tortemex.fread.bookview.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.bookview.view.catalog2.VoteFragment;

import java.util.ArrayList;

public class VotePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> titles = new ArrayList<String>();
    private Context context;
    /**
     * type is rewritten on each getItem call, so it only holds the type of the last page
     * requested.
     */
    private int count, maxVotes, type;
    private String title;
    private String subtitle;
    private String hint;
    private VoteBean voteBean;
    private String voteId;
    private boolean checkable;


    public VotePagerAdapter(FragmentManager fm, Context context, ArrayList<String> titles, VoteBean voteBean, int maxVotes, String voteId, boolean checkable) {
        super(fm);
        this.titles = titles;
        this.context = context;
        this.maxVotes = maxVotes;
        this.voteBean = voteBean;
        this.voteId = voteId;
        this.checkable = checkable;
    }


    @Override
    public Fragment getItem(int position) {

        if (position == 0)
            type = 1;
        else
            type = 0;

        return VoteFragment.newInstance(type, voteBean,voteId,checkable);
    }

    @Override
    public int getItemPosition(Object object) {
        //POSITION_NONE 让每次 notifyDataSetChanged 时重新创建页面
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or too-short titles list gives an empty title instead of an exception.
        return titles != null && titles.size() > position ? titles.get(position) : "";
    }

    @Override
    public int getCount() {
        // Fixed at two pages whatever the size of the titles list.
        return 2;
    }
}
