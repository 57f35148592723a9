package com.tortemex.fread.buy.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.f_2;
import androidx.fragment.app.i_2;

import java.util.List;

public class FragmentListAdapter extends i_2 {
    List<Fragment> fragments;

    public FragmentListAdapter(f_2 fm, List<Fragment> fragments) {
        super(fm);
        // Stores the caller's list as given; this adapter makes no copy.
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        // A null list counts as zero items, but a(i) itself does not check for null.
        return fragments == null ? 0 : fragments.size();
    }
}
