/*
 * Supplies a recycler item type that renders each BookStoreCellBean through an HBookItemSmallView
 * from a fixed layout. The item itself takes no clicks, since isClickable returns false and
 * onClick is empty.
 */
package com.tortemex.fread.bookstore.adapter

import android.app.Activity
import android.view.View
import com.tortemex.fread.bookstore.R
import com.tortemex.fread.bookstore.model.BookStoreCellBean
import com.tortemex.fread.bookstore.view.widget.HBookItemSmallView
import com.tortemex.fread.commonlib.view.widget.recycler.RecyclerItem
import com.tortemex.fread.commonlib.view.widget.recycler.RecyclerViewHolder

class HSmallBookAdapter constructor(private val activity: Activity,
                                    private val channelType: Int,
                                    private val currentChannelName: String) : RecyclerItem<BookStoreCellBean> {
    override fun getLayoutId(): Int {
        return R.layout.fy_bookstore_tab_adapter_book_hsmall
    }


    override fun bindViewHolder(holder: RecyclerViewHolder, list: ArrayList<BookStoreCellBean>?, bean: BookStoreCellBean?, position: Int) {
        // Both calls look up the same child view; the channel type, channel name and row position
        // are handed to it before the bean is set.
        holder.getView<HBookItemSmallView>(R.id.book_item_view).setMobclickAgent(channelType, currentChannelName, position)
        holder.getView<HBookItemSmallView>(R.id.book_item_view).setBean(activity, bean)
    }

    /**
     * Returning true for every bean and position, null included, makes this item type match every
     * row of any list it is registered with.
     */
    override fun isMatch(bean: BookStoreCellBean?, position: Int): Boolean {
        return true
    }

    override fun onClick(view: View, bean: BookStoreCellBean?, position: Int) {
    }

    override fun isClickable(): Boolean {
        return false
    }

    override fun isAttachToRoot(): Boolean {
        return false
    }
}
