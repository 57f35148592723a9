/*
 * Binds book cells into square book views in a RecyclerView. Every row uses one layout, and the
 * list is supplied through setBeans and extended through appendBeans.
 */
package com.tortemex.fread.bookstore.view.tab;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.view.widget.HBookSquareView;

import java.util.List;

public class SquareBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<BookStoreCellBean> beans;

    public SquareBookAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Adds into the held list, which is the one given to setBeans; ignored until setBeans has
     * supplied a list.
     */
    public void appendBeans(List<BookStoreCellBean> cellBeans) {
        if (beans != null) {
            beans.addAll(cellBeans);
            notifyDataSetChanged();
        }
    }

    public void setBeans(List<BookStoreCellBean> bookStoreCellBeans) {
        // Keeps the caller's list rather than a copy, so appendBeans later changes that same list.
        this.beans = bookStoreCellBeans;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Every row uses the same square layout, whatever viewType is passed.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fy_bookstore_tab_adapter_book_hsquare, parent, false);
        holder = new SquareBookViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookStoreCellBean cellBean = beans.get(position);
        // A null cell is skipped without touching the view.
        if (cellBean == null) {
            return;
        }
        SquareBookViewHolder squareBookViewHolder = (SquareBookViewHolder) holder;
        squareBookViewHolder.bookItemView.setBean(activity, cellBean);
    }

    private class SquareBookViewHolder extends RecyclerView.ViewHolder {

        private HBookSquareView bookItemView;

        public SquareBookViewHolder(View itemView) {
            super(itemView);
            bookItemView = (HBookSquareView) itemView.findViewById(R.id.book_item_view);
        }
    }

}
