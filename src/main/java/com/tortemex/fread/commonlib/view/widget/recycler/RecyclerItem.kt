/*
 * Describes one row kind: whether it handles an element, which layout it inflates, and how it
 * binds and handles clicks.
 */
package com.tortemex.fread.commonlib.view.widget.recycler

import android.view.View

interface RecyclerItem<T> {
    fun onClick(view: View, item: T?, position: Int)
    fun bindViewHolder(holder: RecyclerViewHolder, list: ArrayList<T>?, item: T?, position: Int)
    fun isClickable(): Boolean
    fun isMatch(item: T?, position: Int): Boolean
    fun getLayoutId(): Int
    fun isAttachToRoot(): Boolean
}
