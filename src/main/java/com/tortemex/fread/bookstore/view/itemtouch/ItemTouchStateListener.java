/*
 * Lets a view holder react when a drag picks it up and when it is dropped.
 */
package com.tortemex.fread.bookstore.view.itemtouch;

public interface ItemTouchStateListener {

	void onItemSelected();

	void onItemClear();
}
