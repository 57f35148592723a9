/*
 * Generic RecyclerView adapter that keeps a caller-supplied List as its data and pairs each
 * mutation method with the matching notify call, so the view stays in step. Subclasses give a
 * layout id and implement bindItem. onBindViewHolder calls bindItem, then wires click and
 * long-click handlers that report the holder's current adapter position. Click throttling uses a
 * static timestamp shared by every adapter instance, so an accepted tap in one list also blocks
 * taps in other lists for 400 ms.
 */
package com.tortemex.fread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 上次点击时间
     */
    private static long lastClickTime = 0;

    private OnItemClickListener clickListener;

    private OnItemLongClickListener longClickListener;

    /**
     * The constructor stores the caller's list itself, so a caller still holding it sees every
     * add, remove and reverse made here.
     */
    List<T> data;

    Context context;

    int layoutId;

    LayoutInflater inflater;

    private View headerView;

    public abstract RecyclerView.ItemDecoration getItemDecoration();

    public BaseRecyclerAdapter(Context context, int layoutId,
                               List<T> items) {
        // Only the application context is kept as a field, but the inflater is built from the
        // context passed in.
        this.context = context.getApplicationContext();
        this.data = items;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    public boolean containsItem(T item) {
        return data.indexOf(item) != -1;
    }

    public void setItems(Collection<T> items) {
        // The view is told of a full reset first, and addItems then reports a range insert
        // starting at position 0.
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
        addItems(items);
    }

    public void clearItems() {
        data.clear();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return data;
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 屏蔽双击事件（防止快速点击）
     */
    protected boolean isClickAllowed() {
        // A click passes only when more than 400 ms have passed since the last accepted one. If
        // the last accepted tap was at 1000 ms, a tap at 1300 is refused and leaves the timestamp
        // alone, while a tap at 1401 passes and becomes the new reference.
        boolean isRight = false;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ((timeD) > 400) {
            isRight = true;
        }
        if (isRight) {
            lastClickTime = time;
        }
        return isRight;
    }

    public void reverseItems() {
        Collections.reverse(data);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        if (data.add(item))
            notifyItemInserted(data.size() - 1);
    }

    public void insertItem(int position, T item) {
        data.add(position, item);
        notifyItemInserted(position);
    }

    public void replaceItems(Collection<T> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void addItems(Collection<T> newItems) {
        // Appending is an insert at the current size: with 5 items, adding 3 gives a range insert
        // at position 5 with count 3.
        insertItems(data.size(), newItems);
    }

    public void removeItems(Collection<T> items) {
        data.removeAll(items);
        notifyDataSetChanged();
    }

    public boolean removeItemObject(T itemToRemove) {
        int index = data.indexOf(itemToRemove);
        if (index != -1) {
            removeItem(index);
            return true;
        } else {
            return false;
        }
    }

    public void insertItems(int insertPosition, Collection<T> newItems) {
        // addAll returns false for an empty collection, so nothing is signalled then.
        if (data.addAll(insertPosition, newItems))
            notifyItemRangeInserted(insertPosition, newItems.size());
    }

    public boolean hasItem(T item) {
        return data.contains(item);
    }

    /**
     * 子类绑定ViewHolder
     *
     * @param holder
     * @param item
     */
    public abstract void bindItem(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // 加载子类逻辑
        bindItem(holder, data.get(position), position);
        // A new listener is set on each bind and replaces the row's previous one. It reads
        // getAdapterPosition at click time rather than the bound position, so it stays correct
        // after inserts or removals above the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener == null) {
                    return;
                }
                // The throttle is checked only when a listener exists, so taps without a listener
                // never move the shared timestamp.
                if (!isClickAllowed()) {
                    return;
                }
                clickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (longClickListener == null) {
                    return false;
                }
                longClickListener.onItemLongClick(v, holder.getAdapterPosition());
                // Returning true consumes the long press, so no ordinary click follows it. Without
                // a listener, false leaves the event to the system.
                return true;
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
        // When headerView is non-null, every holder wraps that single view, whatever the viewType.
        // Otherwise the row is inflated with attachToRoot false, because RecyclerView attaches
        // rows itself.
        if (headerView != null) {
            return new ViewHolder(headerView);
        }

        // 将布局填充进ViewHolder
        return new ViewHolder(inflater.inflate(layoutId, parent, false));
    }

    /**
     * 自定义Viewholder
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 构造函数
         *
         * @param view 视图实例
         */
        ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 长按点击事件接口
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

}
