package com.tortemex.fread.commonlib.view.widget.recycler

/**
 * One kind of row of a RecyclerViewHelper list; the same contract as RecyclerItem.
 */
interface ItemViewDelegate<T> : RecyclerItem<T>
