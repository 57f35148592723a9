// Stand-in for SmartRefreshLayout 1.x (not served): the calls a refresh layout makes on its header.
// Every member has a default, so a header overrides only what it needs.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

public interface RefreshInternal extends OnStateChangedListener {
    default View getView() {
        return this instanceof View ? (View) this : null;
    }

    default SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    default void setPrimaryColors(int... colors) {
    }

    default void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    /** percent = offset / height; offset is how far the header is pulled out. */
    default void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    default void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    default void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    /** Returns how long (ms) the finished header stays shown before it closes. */
    default int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 300;
    }

    default void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    default boolean isSupportHorizontalDrag() {
        return false;
    }
}
