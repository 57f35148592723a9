/*
 * Lets an adapter receive each drag swap as a from and a to adapter position.
 */
package com.tortemex.fread.bookstore.view.itemtouch;

public interface ItemMoveListener {

    void onItemMove(int fromPosition, int toPosition);
}
