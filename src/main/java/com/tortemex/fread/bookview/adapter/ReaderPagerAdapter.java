/*
 * Supplies a two-page pager: position 0 is the book catalog and any other position is the bookmark
 * list, both built from the same argument bundle and listener.
 */
package com.tortemex.fread.bookview.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tortemex.fread.bookview.view.catalog.BookMarkFragment;
import com.tortemex.fread.bookview.view.catalog.CatalogMarkListener;
import com.tortemex.fread.bookview.view.catalog2.BookCatalogFragment;

public class ReaderPagerAdapter extends FragmentPagerAdapter {
    private Bundle args;
    private CatalogMarkListener readerData;
    /**
     * Cached so every getItem(0) call returns the same catalog fragment, while each getItem call
     * for another position creates a new bookmark fragment.
     */
    private BookCatalogFragment firstFragment;

    public ReaderPagerAdapter(FragmentManager fragmentManager, Bundle args, CatalogMarkListener readerData) {
        super(fragmentManager);
        this.args = args;
        this.readerData = readerData;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if(firstFragment == null) {
                    firstFragment = BookCatalogFragment.newInstance(readerData, args);
                }
                return firstFragment;
            default:
                return BookMarkFragment.newInstance(readerData, args);
        }
    }

    @Override
    public int getCount() {
        // Fixed at two pages, the catalog and the bookmarks.
        return 2;
    }

}
