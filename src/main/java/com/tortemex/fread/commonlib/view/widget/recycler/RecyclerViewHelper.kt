package com.tortemex.fread.commonlib.view.widget.recycler

import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView bound to one or more row kinds (ItemViewDelegate), with setData to replace and
 * addData to append the rows; built on RecyclerHelper.
 */
class RecyclerViewHelper<T> private constructor(private val helper: RecyclerHelper<T>) {

    class Builder<T> {
        private val builder = RecyclerHelper.Builder<T>()

        fun setRecyclerView(recyclerView: RecyclerView?): Builder<T> {
            builder.setRecyclerView(recyclerView)
            return this
        }

        fun setItemDelegate(delegate: ItemViewDelegate<T>): Builder<T> {
            builder.addItem(delegate)
            return this
        }

        fun setLayoutManager(layoutManager: RecyclerView.LayoutManager?): Builder<T> {
            builder.setLayoutManager(layoutManager)
            return this
        }

        fun build(): RecyclerViewHelper<T> = RecyclerViewHelper(builder.build())
    }

    fun setData(list: List<T>) = helper.setList(list)

    fun addData(list: List<T>) = helper.addList(list)

    fun getItems(): ArrayList<T> = helper.getItems()
}
