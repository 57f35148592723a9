/*
 * Callbacks signalling page content done, resources done, or download failure.
 */
package com.tortemex.android.view.browser;

public interface TabDownLoadListener {

	public void onPageContentFinish();

	public void onPageResFinish();

	public void onDownloadError();
}
