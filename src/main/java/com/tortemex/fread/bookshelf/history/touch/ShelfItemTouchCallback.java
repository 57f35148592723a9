package com.tortemex.fread.bookshelf.history.touch;

/**
 * View-holder side of a drag: told when its item is picked up and when it is put down.
 */
public interface ShelfItemTouchCallback {
    void onItemSelected();

    void onItemCleared();
}
