/*
 * Callbacks ShelfAdapter uses to report whether every book is selected.
 */
package com.tortemex.fread.bookshelf.history.adapter;

public interface ShelfSelectionListener {
    /**
     * 全选
     */
    void onAllSelected();

    /**
     * 全不选
     */
    void onSelectionCleared();

}
