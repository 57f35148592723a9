/*
 * Contract for every MVP view: each one must implement release().
 */
package com.tortemex.audiobooklib.base;

public interface BaseView {
	void release();
}
