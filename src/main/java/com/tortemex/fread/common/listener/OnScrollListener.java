package com.tortemex.fread.common.listener;

/**
 * Told the new and old scroll position of an ObservableScrollView.
 */
public interface OnScrollListener {
    void onScrollChanged(int x, int y, int oldX, int oldY);
}
