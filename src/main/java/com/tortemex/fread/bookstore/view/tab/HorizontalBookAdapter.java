/*
 * Lists one channel's book cells in a RecyclerView, binding each into a book card that also
 * receives the channel and row position for click statistics. Data can be replaced through
 * setBeans, which keeps the caller's list, or setData, which stores a copy. addData loads the
 * first page through setData and adds later pages in place through appendBeans. Loaded rows are
 * counted as pages of 10.
 */
package com.tortemex.fread.bookstore.view.tab;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.view.widget.HBookItemBigView;
import com.tortemex.fread.bookstore.view.widget.HBookItemSmallView;

import java.util.List;

public class HorizontalBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int bigType = 1;
    private static final int smallType = 2;
    private Activity activity;
    private List<BookStoreCellBean> beans;
    /**
     * Passed with the row position to each item view for click statistics.
     */
    private String channel = "";

    public HorizontalBookAdapter(Activity activity, String channelName) {
        this.activity = activity;
        channel = channelName;
    }

    /**
     * Adds into the held list, which after setBeans is the caller's own list; does nothing while
     * no list is held.
     */
    public void appendBeans(List<BookStoreCellBean> cellBeans) {
        if (beans != null) {
            beans.addAll(cellBeans);
            notifyDataSetChanged();
        }
    }

    public void setBeans(List<BookStoreCellBean> bookStoreCellBeans) {
        this.beans = bookStoreCellBeans;
        notifyDataSetChanged();
    }

    /** Replaces the rows with a copy of the list (null clears them). */
    public void setData(List<BookStoreCellBean> cellBeans) {
        // Because of the copy, later appends change only the adapter's list and not the list the
        // caller passed.
        setBeans(cellBeans == null ? null : new java.util.ArrayList<BookStoreCellBean>(cellBeans));
    }

    /** Appends a page of rows. */
    public void addData(List<BookStoreCellBean> cellBeans) {
        // A null page is ignored. A first page goes through setData, so the adapter owns a copy
        // before anything is appended to it.
        if (cellBeans == null) {
            return;
        }
        if (beans == null) {
            setData(cellBeans);
        } else {
            appendBeans(cellBeans);
        }
    }

    /** The pages of 10 rows loaded so far. */
    public int getPage() {
        // Same value as getPageCount; for example, 15 loaded rows report page 2.
        return getPageCount();
    }

    public int getPageCount() {
        // Ceiling division by 10: 10 rows give 1, 11 give 2 and none give 0.
        return (getItemCount() % 10 == 0 ? getItemCount() / 10 : getItemCount()/ 10 + 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case bigType:
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fy_bookstore_tab_adapter_book_hbig, parent, false);
                holder = new BigBookViewHolder(view);
                break;
            case smallType:
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fy_bookstore_tab_adapter_book_hsmall, parent, false);
                holder = new SmallBookHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookStoreCellBean cellBean = beans.get(position);
        // A null cell is skipped without binding anything.
        if (cellBean == null) {
            return;
        }
        int viewType = getItemViewType(position);
        switch (viewType) {
            case bigType:
                BigBookViewHolder bigBookViewHolder = (BigBookViewHolder) holder;
                bigBookViewHolder.bookItemView.setBean(activity, cellBean);
                bigBookViewHolder.bookItemView.setMobclickAgent(2, channel, position);
                // Only the first row gets the first-rank label; every other row is given 0.
                bigBookViewHolder.bookItemView.setRankLabelRes(position == 0 ?
                        R.mipmap.fy_rank_first_label : 0);
                break;
            case smallType:
                SmallBookHolder smallBookHolder = (SmallBookHolder) holder;
                smallBookHolder.bookItemView.setMobclickAgent(2, channel, position);
                smallBookHolder.bookItemView.setBean(activity, cellBean);
                break;
            default:
                break;
        }
    }

    private class SmallBookHolder extends RecyclerView.ViewHolder {

        private HBookItemSmallView bookItemView;

        public SmallBookHolder(View itemView) {
            super(itemView);
            bookItemView = (HBookItemSmallView) itemView.findViewById(R.id.book_item_view);
        }
    }

    private class BigBookViewHolder extends RecyclerView.ViewHolder {

        private HBookItemBigView bookItemView;

        public BigBookViewHolder(View itemView) {
            super(itemView);
            bookItemView = (HBookItemBigView) itemView.findViewById(R.id.book_item_view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports smallType, so each row is created with the small layout and a
        // SmallBookHolder.
        return smallType;
    }

}
