package com.tortemex.fread.bookshelf.api;

import com.tortemex.fread.bookshelf.history.BookshelfFragment;

/**
 * Entry point Home uses to build its shelf tab.
 */
public class BookshelfFactory {

    public static BookshelfFragment create(ShelfActionListener listener) {
        return BookshelfFragment.newInstance(listener);
    }
}
