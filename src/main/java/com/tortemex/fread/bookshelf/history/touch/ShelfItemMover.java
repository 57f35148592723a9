package com.tortemex.fread.bookshelf.history.touch;

/**
 * Adapter side of a drag: moves the item at adapter position from to position to.
 */
public interface ShelfItemMover {
    void moveItem(int from, int to);
}
