/*
 * Sets up a RecyclerView in one step. The Builder collects the view, an optional layout manager
 * and the row kinds. Construction attaches a fresh RecyclerAdapter, falls back to a vertical
 * LinearLayoutManager when no manager was set, and registers the kinds in order. Lists then pass
 * through addList and setList, and getItems exposes the adapter's backing list.
 */
package com.tortemex.fread.commonlib.view.widget.recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RecyclerHelper<T> private constructor(view: RecyclerView?, layoutManager: RecyclerView.LayoutManager?, items: ArrayList<RecyclerItem<T>>) {
    class Builder<T> {
        private var recyclerView: RecyclerView? = null
        private var layoutManager: RecyclerView.LayoutManager? = null
        private var items: ArrayList<RecyclerItem<T>> = ArrayList()

        fun build(): RecyclerHelper<T> {
            return RecyclerHelper(recyclerView, layoutManager, items)
        }

        fun setRecyclerView(recyclerView: RecyclerView?): Builder<T> {
            this.recyclerView = recyclerView
            return this
        }

        fun addItem(item: RecyclerItem<T>): Builder<T> {
            items.add(item)
            return this
        }

        fun setLayoutManager(layoutManager: RecyclerView.LayoutManager?): Builder<T> {
            this.layoutManager = layoutManager
            return this
        }

    }

    private val adapter: RecyclerAdapter<T> = RecyclerAdapter()

    /**
     * Throws IllegalStateException when the builder was given no RecyclerView.
     */
    init {
        view?.let {
            it.adapter = adapter
            it.layoutManager = layoutManager
                    ?: LinearLayoutManager(it.context)
            // Registration order fixes both the view type keys and the match priority.
            items.forEach { item ->
                adapter.addItem(item)
            }
        } ?: let {
            throw IllegalStateException("recyclerView不能为空")
        }
    }

    fun addList(list: List<T>) {
        // An ArrayList is passed on as it is; any other list is copied into a new ArrayList,
        // because the adapter takes ArrayList.
        if (list is ArrayList<T>) {
            adapter.addList(list)
        } else {
            adapter.addList(ArrayList(list))
        }
    }


    fun setList(list: List<T>) {
        if (list is ArrayList<T>) {
            adapter.setList(list)
        } else {
            adapter.setList(ArrayList(list))
        }
    }

    /**
     * Returns the live backing list, not a copy; after setList with a non-empty ArrayList it is
     * that same list.
     */
    fun getItems(): ArrayList<T> {
        return adapter.items
    }
}
