/*
 * Supplies the two pages of an album detail screen: a chapter list at position 0 and book details
 * at position 1. Both are built from the same BookIBean, and tab titles come from a string array
 * resource. getItem caches each page in a SparseArray, so repeated calls return the same instance,
 * and getFragment and getFragments read that cache.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.chapterlist.BookDetailFragment;
import com.tortemex.audiobooklib.audio.chapterlist.ChapterListFragment;
import com.tortemex.audiobooklib.audio.model.BookIBean;

public class AlbumDetailPagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private final String[] tabTitles;
    private BookIBean bookInfo;

    public AlbumDetailPagerAdapter(FragmentManager fm, Context context, BookIBean bookInfo) {
        super(fm);
        tabTitles = context.getResources().getStringArray(R.array.album_detail_tabs);
        this.bookInfo = bookInfo;
    }

    public SparseArray<Fragment> getFragments() {
        return fragments;
    }

    /** The page at position once it was created, else null. */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * 数据刷新时让所有页面重新创建
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The album_detail_tabs array needs at least getCount entries, or this index throws.
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // A page is created only on the first request for its position. For any position other
        // than 0 or 1 nothing is stored and null is returned.
        if (fragments.get(position) == null) {
            if (position == 0) {
                fragments.put(position, ChapterListFragment.newInstance(position, bookInfo));
            } else if (position == 1) {
                fragments.put(position, BookDetailFragment.newInstance(position, bookInfo));
            }
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Fixed at the two positions that getItem knows how to build.
        return 2;
    }

    @Override
    public Parcelable saveState() {
        // 不保存fragment的状态
        return null;
    }

}
