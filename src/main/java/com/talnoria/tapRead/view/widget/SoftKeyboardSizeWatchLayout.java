/*
 * softOpen and the height saved at opening persist between size changes, and onSizeChanged is the
 * only method that changes them. Listeners are called in the order they were added.
 */
package com.talnoria.tapRead.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches its own height: when it shrinks by more than a quarter the soft keyboard popped up, when
 * it grows back the keyboard closed. Listeners get the height difference.
 */
public class SoftKeyboardSizeWatchLayout extends FrameLayout {
    private final List<OnResizeListener> listeners = new ArrayList<>();
    private boolean softOpen = false;
    private int keyboardHeight = 0;

    public SoftKeyboardSizeWatchLayout(Context context) {
        super(context);
    }

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnResizeListener(OnResizeListener listener) {
        listeners.add(listener);
    }

    public boolean isSoftKeyboardPop() {
        return softOpen;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An old height of 0 is the first layout pass, when there is no earlier height to compare.
        if (oldh <= 0 || h == oldh) {
            return;
        }
        int diff = oldh - h;
        // Integer threshold: from 2000 to 1400 the drop of 600 exceeds 2000/4 = 500, so it counts
        // as opening; a drop to 1600 (400) does not.
        if (!softOpen && diff > oldh / 4) {
            softOpen = true;
            keyboardHeight = diff;
            for (OnResizeListener l : listeners) {
                l.onSoftPop(keyboardHeight);
            }
        } else if (softOpen && h > oldh) {
            // Any growth while open counts as closing, however small; listeners get the height
            // saved at opening, not the growth.
            softOpen = false;
            for (OnResizeListener l : listeners) {
                l.onSoftClose(keyboardHeight);
            }
        }
    }

    public interface OnResizeListener {
        void onSoftPop(int hight);

        void onSoftClose(int hight);
    }
}
