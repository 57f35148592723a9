/*
 * Holds a mutable list that backs a RecyclerView and keeps the view in step with it. Each mutator
 * changes the list first and then sends the matching notify call: exact ranges for single inserts,
 * removals and appends, and a full refresh for clears, bulk sets, removals by collection and
 * reversal. Binding attaches click and long-click listeners that pass the view and its current
 * adapter position to the registered callbacks, with clicks throttled by a time gate shared by
 * every instance. Subclasses supply the view holders, the binding and the item decoration.
 */
package com.tortemex.fread.comic.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so the 400 ms gate is shared by all adapters: a click in one list within 400 ms of
     * an allowed click in another list is dropped.
     */
    private static long lastClickTime;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    Context context;
    LayoutInflater inflater;
    /**
     * The caller's list is used as given, not copied, so changes made to it outside these methods
     * reach the view only after a notify.
     */
    List<T> data;

    public BaseListAdapter(Context context, List<T> list) {
        // Keeps the application context, which outlives any activity; the inflater on the next
        // line is still built from the passed context, so layouts inflate with that context's
        // theme.
        this.context = context.getApplicationContext();
        this.inflater = LayoutInflater.from(context);
        this.data = list;
    }

    // Lets a click through at most once every 400 ms.
    protected boolean isClickAllowed() {
        boolean allowed = false;
        long currentTimeMillis = System.currentTimeMillis();
        // Strictly greater, so a click exactly 400 ms after the last allowed one is still
        // rejected; only allowed clicks move the timestamp, so rejected taps don't extend the
        // wait.
        if (currentTimeMillis - lastClickTime > 400) {
            allowed = true;
        }
        if (allowed) {
            lastClickTime = currentTimeMillis;
        }
        return allowed;
    }

    public boolean contains(T item) {
        // Matches by equals through indexOf, giving the same answer as hasItem.
        return this.data.indexOf(item) != -1;
    }

    public void replaceItems(Collection<T> collection) {
        // Old items are reported removed before the new ones are inserted, so replacing a list of
        // 4 with 2 items sends remove(0, 4) and then insert(0, 2).
        if (this.data != null) {
            int removed = this.data.size();
            this.data.clear();
            notifyItemRangeRemoved(0, removed);
        }
        addItems(collection);
    }

    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return this.data;
    }

    public void removeAt(int position) {
        // position must be within 0..size-1; otherwise List.remove throws before any notify is
        // sent.
        this.data.remove(position);
        notifyItemRemoved(position);
    }

    public void reverseItems() {
        Collections.reverse(this.data);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        // Notifies only when add reports a change; the new item sits at the last index, e.g. index
        // 3 once the list holds 4.
        if (this.data.add(item)) {
            notifyItemInserted(this.data.size() - 1);
        }
    }

    public void insertItem(int position, T item) {
        this.data.add(position, item);
        notifyItemInserted(position);
    }

    public void setItems(Collection<T> collection) {
        this.data.clear();
        this.data.addAll(collection);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return this.data.get(position);
    }

    public void addItems(Collection<T> collection) {
        // Appends by inserting at the current size, so the inserted range starts right after the
        // old last item.
        insertItems(this.data.size(), collection);
    }

    public void removeItems(Collection<T> collection) {
        this.data.removeAll(collection);
        notifyDataSetChanged();
    }

    public boolean removeItem(T item) {
        // Only the first equal item is removed; later duplicates stay.
        int indexOf = this.data.indexOf(item);
        if (indexOf == -1) {
            return false;
        }
        removeAt(indexOf);
        return true;
    }

    public void insertItems(int position, Collection<T> collection) {
        // addAll returns false for an empty collection, so no notify is sent then.
        if (this.data.addAll(position, collection)) {
            // The second argument is the count: 3 items inserted at 5 pass 5 and 3.
            notifyItemRangeInserted(position, collection.size());
        }
    }

    public boolean hasItem(T item) {
        return data.contains(item);
    }

    public abstract RecyclerView.ItemDecoration createItemDecoration();

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Listeners are set again on each bind, replacing those left by an earlier item that used
        // this holder.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null && isClickAllowed()) {
                    // The position is read at click time, so the callback gets the item's current
                    // position even after inserts or removals since binding.
                    onItemClickListener.onItemClick(view, viewHolder.getAdapterPosition());
                }
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemLongClickListener == null) {
                    // Returning false leaves the long press unconsumed when no listener is set;
                    // true marks it handled.
                    return false;
                }
                onItemLongClickListener.onItemLongClick(view, viewHolder.getAdapterPosition());
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        ItemViewHolder(View view) {
            super(view);
        }
    }

}
