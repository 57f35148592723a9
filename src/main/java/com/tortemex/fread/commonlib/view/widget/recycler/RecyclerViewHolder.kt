/*
 * Wraps an item view and caches child lookups by id, so repeated binds skip findViewById. Its
 * factories either inflate a row layout or make a blank placeholder holder.
 */
package com.tortemex.fread.commonlib.view.widget.recycler

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var views = SparseArray<View>()

    fun getItemView(): View {
        return itemView
    }

    fun <T : View> getView(viewId: Int): T {
        // On a miss the item view is searched once and the result is cached. The cast to T is
        // unchecked, so asking for the wrong view class fails where the result is used.
        val v = views[viewId] ?: itemView.findViewById<T>(viewId).also {
            views.put(viewId, it)
        }
        return v as T
    }

    companion object {
        // attachToRoot is not passed on; the holder's view is always inflated detached
        fun createWithLayout(viewGroup: ViewGroup, layoutId: Int, attachToRoot: Boolean): RecyclerViewHolder {
            val itemView = LayoutInflater.from(viewGroup.context).inflate(layoutId, viewGroup, false)
            return RecyclerViewHolder(itemView)
        }

        /**
         * Used for view type -1, when no kind matched the element.
         */
        fun createEmpty(viewGroup: ViewGroup): RecyclerViewHolder {
            return RecyclerViewHolder(View(viewGroup.context))
        }
    }

}
