/*
 * Adapts a list of T to a RecyclerView by handing type choice, binding and clicks to the
 * RecyclerItem kinds held in an ItemTypeManager. getItemViewType picks a type for each position,
 * onCreateViewHolder inflates that kind's layout and wires its click listener, and
 * onBindViewHolder binds through the first matching kind.
 */
package com.tortemex.fread.commonlib.view.widget.recycler

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class RecyclerAdapter<T> : RecyclerView.Adapter<RecyclerViewHolder>() {
    var items = ArrayList<T>()
        private set

    var itemTypes = ItemTypeManager<T>()

    fun addItem(item: RecyclerItem<T>) {
        itemTypes.addItem(item)
    }

    /**
     * Notifies a full data change even when nothing was appended.
     */
    fun addList(list: ArrayList<T>) {
        if (!list.isEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * A non-empty list becomes the backing list itself, so later changes the caller makes to it
     * show through; an empty list only clears the current one.
     */
    fun setList(list: ArrayList<T>) {
        if (list.isEmpty()) {
            items.clear()
        } else {
            items = list
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerViewHolder, position: Int) {
        itemTypes.bindItem(viewHolder, items, items[position], position)
    }

    override fun getItemViewType(position: Int): Int {
        return itemTypes.getItemType(items[position], position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerViewHolder {
        // Type -1, where no kind matched, falls back to an empty plain View holder.
        return itemTypes.getItem(viewType)?.let {
            val holder = RecyclerViewHolder.createWithLayout(viewGroup, it.getLayoutId(), it.isAttachToRoot())
            if (it.isClickable()) {
                holder.getItemView().setOnClickListener { view ->
                    dispatchItemClick(it, this, holder, view)
                }
            }
            holder
        }
                ?: RecyclerViewHolder.createEmpty(viewGroup)
    }

    private fun dispatchItemClick(item: RecyclerItem<T>, adapter: RecyclerAdapter<T>, holder: RecyclerViewHolder, view: View) {
        // The position is read at click time rather than at creation, because a recycled holder
        // shows different rows; clicks at NO_POSITION are dropped.
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        item.onClick(view, adapter.items[position], position)
    }


}
