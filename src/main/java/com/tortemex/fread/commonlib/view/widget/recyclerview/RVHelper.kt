/*
 * Wraps one RecyclerHelper. The nested Builder forwards each setting to a RecyclerHelper.Builder,
 * and build() hands the finished helper to the private constructor, so an RVHelper can only be
 * made through Builder. After that, each list call goes straight to the helper.
 */
package com.tortemex.fread.commonlib.view.widget.recyclerview

import androidx.recyclerview.widget.RecyclerView
import com.tortemex.fread.commonlib.view.widget.recycler.RecyclerHelper
import com.tortemex.fread.commonlib.view.widget.recycler.RecyclerItem

/**
 * The RecyclerHelper under the name some screens use: a builder of item kinds bound to a
 * RecyclerView, then setList/addList/getItems.
 */
class RVHelper<T> private constructor(private val helper: RecyclerHelper<T>) {

    class Builder<T> {
        private val builder = RecyclerHelper.Builder<T>()

        fun setRecyclerView(recyclerView: RecyclerView?): Builder<T> {
            builder.setRecyclerView(recyclerView)
            return this
        }

        /**
         * Forwards to RecyclerHelper.Builder.addItem; how several item kinds are combined and
         * matched to rows is decided there.
         */
        fun addItem(item: RecyclerItem<T>): Builder<T> {
            builder.addItem(item)
            return this
        }

        fun setLayoutManager(layoutManager: RecyclerView.LayoutManager?): Builder<T> {
            builder.setLayoutManager(layoutManager)
            return this
        }

        fun build(): RVHelper<T> = RVHelper(builder.build())
    }

    /**
     * setList, addList and getItems pass through unchanged, so their behaviour on empty input is
     * the helper's.
     */
    fun setList(list: List<T>) = helper.setList(list)

    fun addList(list: List<T>) = helper.addList(list)

    fun getItems(): ArrayList<T> = helper.getItems()
}
