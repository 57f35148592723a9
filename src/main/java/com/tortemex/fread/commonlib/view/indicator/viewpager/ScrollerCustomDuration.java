/*
 * Scroller subclass that ignores whatever duration a caller passes to startScroll and uses its own
 * stored value instead. A pager driven by it animates every page change over the same time, 800 ms
 * until setDuration changes it.
 */
package com.tortemex.fread.commonlib.view.indicator.viewpager;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 类名称：ScrollerCustomDuration <br>
 * 类描述：忽略传入的时长，始终以 {@link #getScrollDuration()} 滚动 <br>
 * (Scroller.getDuration() is final, so the set duration is read through getScrollDuration.)
 */
public class ScrollerCustomDuration extends Scroller {

    /**
     * 滚动持续时间
     */
    private int duration = 800;

    /**
     * Affects only scrolls started after this call; a scroll that is already running keeps the
     * length it started with.
     */
    public void setDuration(int time) {
        duration = time;
    }

    public int getScrollDuration() {
        return duration;
    }

    public ScrollerCustomDuration(Context context) {
        super(context);
    }

    public ScrollerCustomDuration(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ScrollerCustomDuration(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int time) {
        // The time argument is discarded, so a call asking for 250 ms still runs for the stored
        // duration, for example 800.
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
