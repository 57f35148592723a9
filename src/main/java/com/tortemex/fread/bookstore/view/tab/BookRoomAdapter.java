/*
 * Holds its own copy of the book room's beans and shows each one in a square cover view made in
 * code. setData replaces the copy and addData appends a page; both redraw the whole grid with
 * notifyDataSetChanged rather than a ranged update. Each bind first gives the view the channel
 * name and row position for the statistics, then passes the activity and the bean, so the view
 * itself handles the cover and the click.
 */
package com.tortemex.fread.bookstore.view.tab;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookstore.model.BookRoomIBean;
import com.tortemex.fread.bookstore.view.widget.VBookItemSquareView;

import java.util.ArrayList;
import java.util.List;

/**
 * The book room's grid (three books a row): one square cover cell per book, opening the book's
 * scheme on click.
 */
public class BookRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final String channelName;
    /**
     * The adapter's own list, filled by copying the caller's list, so a later change to that list
     * does not reach the grid until setData or addData is called.
     */
    private final List<BookRoomIBean> beans = new ArrayList<>();

    public BookRoomAdapter(Activity activity, String channelName) {
        this.activity = activity;
        this.channelName = channelName;
    }

    /**
     * A null list empties the grid: the copy is cleared before the null check and the refresh
     * still runs.
     */
    public void setData(List<BookRoomIBean> list) {
        beans.clear();
        if (list != null) {
            beans.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty page changes nothing and skips the refresh, so an empty last page leaves the
     * grid as it is.
     */
    public void addData(List<BookRoomIBean> list) {
        if (list != null && !list.isEmpty()) {
            beans.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type, so every row gets the same full-width square view.
        VBookItemSquareView view = new VBookItemSquareView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SquareHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever makes a SquareHolder.
        VBookItemSquareView itemView = ((SquareHolder) holder).itemView2;
        // Channel type 1 loads the cover (with exposure statistics).
        itemView.setMobclickAgent(1, channelName, position);
        itemView.setBookStoreCellBean(activity, beans.get(position));
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * Keeps the typed view so each bind needs no cast of itemView.
     */
    private static class SquareHolder extends RecyclerView.ViewHolder {
        final VBookItemSquareView itemView2;

        SquareHolder(View itemView) {
            super(itemView);
            itemView2 = (VBookItemSquareView) itemView;
        }
    }
}
