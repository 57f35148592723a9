package com.tortemex.fread.bookstore.view.tab;

import android.app.Activity;

import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The native channel list's adapter: BookStoreTypeAdapter's section rows for one channel (its
 * name is kept for the statistics), with paging (addData) and the banner's auto-scroll tied to
 * the fragment's resume/stop.
 */
public class HomeTabAdapter extends BookStoreTypeAdapter {
    private final String channelName;

    public HomeTabAdapter(Activity activity, String channelName) {
        super(activity);
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    @Override
    public void setData(List<BookStoreTypeIBean> beans) {
        // A copy, so that a later page appends to the adapter's own list.
        super.setData(beans == null ? null : new ArrayList<>(beans));
    }

    public void addData(List<BookStoreTypeIBean> beans) {
        if (beans != null) {
            appendData(beans);
        }
    }

    public void resume() {
        startAutoScroll();
    }

    public void stop() {
        stopAutoScroll();
    }
}
