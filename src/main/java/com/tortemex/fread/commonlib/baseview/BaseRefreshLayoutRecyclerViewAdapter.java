package com.tortemex.fread.commonlib.baseview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. Subclasses create the holder in
 * {@link #onCreateItemViewHolder} and bind an item in {@link #onBindItem} (or its older name
 * {@link #convertItem}). A click on an item view goes to the {@link OnItemClickListener}.
 * getDataList, getData and getItems all return the same list.
 */
public abstract class BaseRefreshLayoutRecyclerViewAdapter<T, VH extends DefaultViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> dataList;

    protected OnItemClickListener onItemClickListener;

    public BaseRefreshLayoutRecyclerViewAdapter() {
        this(null);
    }

    public BaseRefreshLayoutRecyclerViewAdapter(List<T> data) {
        this.dataList = data == null ? new ArrayList<T>() : data;
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    /** Binds one item; calls {@link #convertItem} unless overridden. */
    public void onBindItem(VH holder, T item, int position) {
        convertItem(holder, item, position);
    }

    public void convertItem(VH holder, T item, int position) {
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final T item = position < dataList.size() ? dataList.get(position) : null;
        final int pos = position;
        onBindItem(holder, item, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, item, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public List<T> getData() {
        return dataList;
    }

    public List<T> getItems() {
        return dataList;
    }

    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    /** Replaces the items and redraws. */
    public void setDataList(List<T> data) {
        this.dataList = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        setDataList(data);
    }

    /** Copies the given items in place of the current ones and redraws. */
    public void replaceAll(List<T> data) {
        List<T> copy = data == null ? null : new ArrayList<T>(data);
        dataList.clear();
        if (copy != null) {
            dataList.addAll(copy);
        }
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> data) {
        if (data != null && !data.isEmpty()) {
            int start = dataList.size();
            dataList.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }
}
