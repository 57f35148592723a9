/*
 * Stores an expected count and a current count; execute is empty.
 */
package com.tortemex.android.view.browser;

public class TabDownloadResListener {
	
	protected int currentCount;
	protected int exeCount;

	public TabDownloadResListener(int exeCount) {
		this.exeCount = exeCount;
	}

	public void execute() {
		
	}
}
