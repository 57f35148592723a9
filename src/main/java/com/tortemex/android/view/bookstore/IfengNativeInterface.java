/*
 * Callbacks for changing the title, locking touch input and showing a network error.
 */
package com.tortemex.android.view.bookstore;

public interface IfengNativeInterface {
	void changeTitle(String title);

	void lockTouchEvent();
	
	void showNetworkAnomaly();
}
