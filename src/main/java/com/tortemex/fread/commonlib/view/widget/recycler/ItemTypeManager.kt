/*
 * Keeps the registered row kinds in add order and, for each element, picks the first kind whose
 * isMatch accepts it, both for its view type and for binding.
 */
package com.tortemex.fread.commonlib.view.widget.recycler

import android.util.SparseArray

class ItemTypeManager<T> {
    private val items = SparseArray<RecyclerItem<T>>()

    fun addItem(item: RecyclerItem<T>) {
        // Keys run 0, 1, 2 in add order, so each key equals its index and lookups by key or by
        // index agree.
        items.put(items.size(), item)
    }

    // The view type is the key of the first registered item that matches; -1 if none does
    fun getItemType(item: T?, position: Int): Int {
        for (index in 0 until items.size()) {
            if (items[index].isMatch(item, position)) {
                return items.keyAt(index)
            }
        }
        return -1
    }

    fun bindItem(viewHolder: RecyclerViewHolder, list: ArrayList<T>?, item: T?, position: Int) {
        for (index in 0 until items.size()) {
            if (items[index].isMatch(item, position)) {
                items.valueAt(index).bindViewHolder(viewHolder, list, item, position)
                return
            }
        }
    }

    /**
     * Returns the kind stored under a view type key; null for -1 or any unknown key.
     */
    fun getItem(position: Int): RecyclerItem<T>? {
        return items[position]
    }
}
