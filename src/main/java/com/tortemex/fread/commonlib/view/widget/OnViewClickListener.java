package com.tortemex.fread.commonlib.view.widget;

import android.view.View;

/**
 * Click listener that drops repeated clicks: a click within {@link #MIN_CLICK_INTERVAL} ms of the
 * last accepted one is ignored, so a double tap does not open a screen or send a request twice.
 */
public abstract class OnViewClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_INTERVAL = 800;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
