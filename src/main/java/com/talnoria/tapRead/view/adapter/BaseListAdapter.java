/*
 * Generic RecyclerView adapter that backs its rows with a mutable list. Subclasses supply the row
 * binding and an item decoration, while this class inflates one layout per holder and wires
 * optional click and long-click listeners. Its list edits each send the matching change
 * notification. Clicks pass through canClickNow, whose timestamp is static and therefore shared by
 * every adapter instance.
 */
package com.talnoria.tapRead.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.tapRead.model.FYInditeBean;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied: getData returns this same list, so edits made through it
     * bypass the notifications below.
     */
    List<T> data;
    LayoutInflater inflater;
    int layoutResId;
    public OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    Context context;
    private static long lastClickTime = 0;
    private View emptyView;

    public BaseListAdapter(Context context,
                           int layoutResId,
                           List<T> data) {
        // Only the application context is kept, while the inflater is built from the given
        // context, so inflated rows use that context's theme.
        this.context = context.getApplicationContext();
        this.data = data;
        inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public abstract RecyclerView.ItemDecoration getItemDecoration();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (emptyView != null) {
            return new ItemViewHolder(emptyView);
        }

        return new ItemViewHolder(inflater.inflate(layoutResId, parent, false));
    }


    public abstract void bindItem(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Listeners are set after binding, and only if they were registered at bind time; rows
        // bound before a listener was set keep none until they are rebound.
        this.bindItem(holder, data.get(position), position);

        //item正常点击事件
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // The position is read at click time via getAdapterPosition, so rows
                        // shifted by later inserts or removals report their current index.
                        if (canClickNow())
                            itemClickListener.onItemClick(view, holder.getAdapterPosition());
                    }
                }
            });
        }

        //item长按事件
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(view, holder.getAdapterPosition());
                        // Returning true consumes the long press, so a normal click does not
                        // follow it.
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    //更新数据
    public void updateItem(int position, T newItem) {
        data.set(position, newItem);
        notifyItemChanged(position);
    }

    public void insertItems(int position, Collection<T> newData) {
        // addAll reports false for an empty collection, so nothing is notified in that case.
        if (data.addAll(position, newData)) {
            notifyItemRangeInserted(position, newData.size());
        }
    }

    public void addItem(T newItem) {
        if (data.add(newItem)) {
            notifyItemInserted(data.size() - 1);
        }
    }

    public void insertItem(int position, T newItem) {
        data.add(position, newItem);
        notifyItemInserted(position);
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    public void setData(Collection<T> data) {
        // Clears before copying, so passing this adapter's own list leaves it empty.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }


    /**
     * Unlike setData, this clears with a full refresh and then appends through addItems, which
     * sends a range insert.
     */
    public void resetData(Collection<T> data) {
        if (this.data != null) {
            this.data.clear();
            notifyDataSetChanged();
        }
        this.addItems(data);
    }

    public void clearData() {
        this.data.clear();
        notifyDataSetChanged();
    }

    public void reverseData() {
        Collections.reverse(data);
        notifyDataSetChanged();
    }

    public boolean containsItem(T t) {
        return data.contains(t);
    }

    public boolean hasItem(T t) {
        return data.indexOf(t) != -1;
    }

    /**
     * Only the first element equal to t is removed; removeItems, by contrast, drops every equal
     * element and refreshes everything.
     */
    public boolean removeItem(T t) {
        int index = data.indexOf(t);
        if (index != -1) {
            removeItemAt(index);
            return true;
        }
        return false;
    }

    public void removeItemAt(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItems(Collection<T> newData) {
        data.removeAll(newData);
        notifyDataSetChanged();
    }

    public void addItems(Collection<T> newData) {
        this.insertItems(data.size(), newData);
    }

    /**
     * Plain holder; each subclass finds its row views with findViewById in bindItem.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * item点击事件监听
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * item长按事件监听
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnStoryItemListener {


        void onItemClick(View view, int index, FYInditeBean bean);
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener
            (OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }


    // Accepts a click only if more than 400 ms passed since the last accepted one
    protected boolean canClickNow() {
        long curTime = System.currentTimeMillis();
        boolean ok;
        // Example: with the last accepted click at 1000 ms, a click at 1300 is rejected and leaves
        // the timestamp at 1000, so a click at 1401 is accepted.
        if (curTime - lastClickTime > 400) {
            ok = true;
        } else {
            ok = false;
        }
        if (ok) {
            lastClickTime = curTime;
        }
        return ok;
    }
}
