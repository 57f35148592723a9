package com.tortemex.fread.bookshelf.api;

/**
 * Told by the shelf when it wants Home to switch tabs, e.g. the empty "add a book" slot asks for
 * the bookstore tab (1).
 */
public interface ShelfActionListener {
    void onTabChange(int tab);
}
