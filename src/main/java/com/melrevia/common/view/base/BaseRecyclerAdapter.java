/*
 * RecyclerView adapter over a list supplied by the caller, with one item layout. Each edit method
 * changes items first and then sends the matching notification, and click and long-click listeners
 * are attached when a view is bound. Subclasses supply bindItem and an ItemDecoration, and may
 * mark header positions, which are bound with null data and get no listeners.
 */
package com.melrevia.common.view.base;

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
     * The list passed to the constructor, kept by reference; changes made to it outside this
     * adapter are not notified.
     */
    List<T> items;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position, Object itemData);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }

    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;

    protected Context context;

    LayoutInflater inflater;

    int layoutRes;

    private View headerView;

    public BaseRecyclerAdapter(Context context, int layoutRes, List<T> data) {
        // Only the application context is stored, while the inflater uses the given context so its
        // theme applies to inflated views.
        this.context = context.getApplicationContext();
        items = data;
        inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
    }

    public void addItem(T data) {
        // Notifies only when the list reports a change, at the new last index.
        if (items.add(data)) {
            notifyItemInserted(items.size() - 1);
        }
    }

    public void addItemAt(int position, T data) {
        items.add(position, data);
        notifyItemInserted(position);
    }

    public boolean containsItem(T data) {
        return this.items.indexOf(data) != -1;
    }

    public void setItems(Collection<T> datas) {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
        // After clearing, addAll inserts from position 0, so RecyclerView sees a full reset
        // followed by a range insert.
        addAll(datas);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void removeItemAt(int index) {
        items.remove(index);
        notifyItemRemoved(index);
    }

    public void reverseItems() {
        Collections.reverse(items);
        notifyDataSetChanged();
    }

    public void replaceAll(Collection<T> newData) {
        items.clear();
        items.addAll(newData);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void addAll(Collection<T> datas) {
        addAllAt(items.size(), datas);
    }

    public void insertAll(int position, Collection<T> datas) {
        // Unlike addAllAt, this refreshes the whole list instead of a range.
        if (items.addAll(position, datas)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Static, so all adapters share the 400 ms click window: a click at t passes, one at t+300 ms
     * is dropped, and one at t+450 ms passes and restarts the window.
     */
    private static long lastClickTime;

    protected boolean isClickThrottleOk() {
        long nowTime = System.currentTimeMillis();
        boolean ok = nowTime - lastClickTime > 400;
        if (ok) {
            lastClickTime = nowTime;
        }
        return ok;
    }

    public void addAllAt(int position, Collection<T> datas) {
        if (items.addAll(position, datas)) {
            // Notifies only on a change, with a range as long as the added collection.
            notifyItemRangeInserted(position, datas.size());
        }
    }

    public boolean removeItem(T data) {
        // indexOf uses equals, so the first equal item is the one removed.
        int index = items.indexOf(data);
        if (index != -1) {
            removeItemAt(index);
            return true;
        }
        return false;
    }

    public void removeAll(Collection<T> datas) {
        items.removeAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Same as getItemCount.
     */
    public int getCount() {
        return getItemCount();
    }

    /**
     * Inserts the items at position (0 when position is below 0); null adds nothing.
     */
    public void addData(int position, Collection<T> datas) {
        if (datas != null) {
            // Position is clamped to 0..size: with 5 items, 9 becomes 5 and the items are
            // appended.
            addAllAt(Math.max(0, Math.min(position, items.size())), datas);
        }
    }

    public abstract RecyclerView.ItemDecoration getItemDecoration();

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public boolean contains(T item) {
        return items.contains(item);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public abstract void bindItem(final RecyclerView.ViewHolder holder, T data, final int position);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header positions are bound with null data and get no click listeners.
        if (isHeaderPosition(position)) {
            bindItem(holder, null, position);
        } else {
            bindItem(holder, items.get(position), position);

            // Listeners are set on every bind, so a recycled view gets new ones in place of the
            // old.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The adapter position is read at click time because items may have moved
                    // since binding; NO_POSITION means the item is gone, and the click is ignored.
                    int adapterPosition = holder.getAdapterPosition();
                    if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION && isClickThrottleOk()) {
                        itemClickListener.onItemClick(v, adapterPosition, items.get(adapterPosition));
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        // The position is read at long-click time and passed as is.
                        itemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // While headerView is set, every holder wraps that same view whatever the viewType;
        // otherwise layoutRes is inflated.
        View currentView = headerView;
        if (currentView != null) {
            return new BaseViewHolder(currentView);
        } else {
            return new BaseViewHolder(inflater.inflate(layoutRes, parent, false));
        }

    }

    /**
     * The default false leaves every position as a normal item.
     */
    protected boolean isHeaderPosition(int position) {
        return false;
    }
}
