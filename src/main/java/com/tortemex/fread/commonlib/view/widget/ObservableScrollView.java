/*
 * Forwards each scroll position change to one optional listener after ScrollView has handled it.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.tortemex.fread.common.listener.OnScrollListener;

/**
 * ScrollView that reports every scroll change to its listener (title bars fading in as the page
 * scrolls).
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Null until set; with no listener, scrolling reports nothing.
     */
    private OnScrollListener scrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(OnScrollListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // super runs first so the view's scroll state is updated before the listener reads it; the
        // arguments are new x, new y, old x, old y.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(x, y, oldX, oldY);
        }
    }
}
