/*
 * A button that counts down in whole seconds and can animate its width between a retracted and an
 * expanded size. start schedules a Timer whose task posts a message to a main-looper Handler, so
 * onTick runs on the UI thread and reports each remaining second to the OnTickListener. reset ends
 * the count, restores the time and calls onFinish. animateWidth first resets any running count,
 * then drives the layout width with a ValueAnimator and steps an optional LifecycleCallback;
 * detaching from the window also resets.
 */
package com.tortemex.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatButton;

import com.melrevia.common.base.LifecycleCallback;
import com.melrevia.common.view.counter.OnTickListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 可动态收起、展开的广告倒计时按钮
 *
 */

public class AdCounterButton extends AppCompatButton {

    /**
     * Message code the timer task posts; cancelTimers removes pending messages with this code.
     */
    private final int TICK_WHAT = 1000;
    private Handler tickHandler = null;
    private Timer tickTimer = null;
    private TimerTask tickTask = null;

    private final int defaultTotalTime = 4;
    private final long tickPeriod = 1000;

    //总时长
    private int totalTime = 4;
    //当前倒计时剩余时长
    private int remainingTime = 4;

    private OnTickListener tickListener = null;
    /**
     * ready and stopped change together: start sets both false and reset sets both true, so isIdle
     * means no count is running. animating blocks a second width animation until the first one
     * finishes.
     */
    private boolean ready = true;
    private boolean stopped = true;
    private boolean expanded = false;
    private boolean animating = false;


    public AdCounterButton(Context context) {
        super(context);
    }

    public AdCounterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void cancelTimers() {
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        if (tickHandler != null) {
            tickHandler.removeMessages(TICK_WHAT);
            tickHandler = null;
        }
    }

    private void startTimers() {
        tickTimer = new Timer();
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Ignores messages from a handler that is no longer current, such as one the timer
                // thread posted after cancelTimers replaced or cleared tickHandler.
                if (msg.what == TICK_WHAT && tickHandler == this) {
                    onTick();
                }
                super.handleMessage(msg);
            }
        };
        tickHandler = handler;
        tickTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(TICK_WHAT);
            }
        };
        // A delay of 0 fires the first tick at once: with totalTime 4 the listener gets onStart(4)
        // and then onTick(3) immediately, then 2, 1 and 0 a second apart, after which reset calls
        // onFinish.
        tickTimer.schedule(tickTask, 0, tickPeriod);
    }

    private void onTick() {
        remainingTime--;
        if (tickListener != null && remainingTime >= 0) {
            tickListener.onTick(remainingTime);
        }
        // The count ends at zero, and reset then puts remainingTime back to totalTime for the next
        // start.
        if (remainingTime <= 0) {
            reset();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.reset();
    }

    public void setOnTickListener(OnTickListener listener) {
        tickListener = listener;
    }

    public void setTotalTime(int totalSeconds) {
        // Zero or negative throws; a call during a count also replaces the time left, so the
        // running count continues from the new value.
        if (totalSeconds <= 0) {
            throw new IllegalStateException("Time can not be less than or equal to 0");
        }
        totalTime = totalSeconds;
        remainingTime = totalSeconds;
    }

    public void start() {
        // Ignored unless idle, so repeated calls never stack timers.
        if (ready && stopped) {
            startTimers();
            ready = false;
            stopped = false;
            if (tickListener != null) {
                tickListener.onStart(remainingTime);
            }
        }
    }

    public void reset() {
        // Does nothing when no count is running, so onFinish fires once per count.
        if (!stopped) {
            remainingTime = totalTime;
            setEnabled(true);
            ready = true;
            if (tickListener != null) {
                tickListener.onFinish();
            }
            stopped = true;
            cancelTimers();
        }
    }

    public boolean isIdle() {
        return ready && stopped;
    }


    public void setWidthAnimated(final int retractWidth, final int expandedWidth, final LifecycleCallback lifecycle2) {
        // Acts only when the layout width is not already retractWidth, and animateWidth then runs
        // from expandedWidth down to retractWidth, so this call only retracts.
        if (getLayoutParams().width != retractWidth) {
            animateWidth(retractWidth, expandedWidth, lifecycle2);
        }
    }


    public void animateWidth(int retractWidth, final int expandedWidth, final LifecycleCallback lifecycle2) {
        if (animating) {
            return;
        } else {
            animating = true;
        }

        // A running count is stopped, firing onFinish, before any resize.
        this.reset();
        ValueAnimator animator;
        final int expand = retractWidth;
        // The direction comes from the layout width: at retractWidth it grows, e.g. 100 to 300;
        // otherwise it shrinks from expandedWidth to retractWidth, whatever the current width is.
        if (getLayoutParams().width == expand) {
            animator = ValueAnimator.ofInt(expand, expandedWidth);
        } else {
            animator = ValueAnimator.ofInt(expandedWidth, expand);
        }
        animator.setInterpolator(new DecelerateInterpolator());
        // The lifecycle state uses the current width rather than the layout params: a view at
        // expandedWidth is marked expanded and gets reset(), and any other width is marked not
        // expanded and gets hide().
        int width = getWidth();
        if (lifecycle2 != null) {
            if (width == expandedWidth) {
                this.expanded = true;
                lifecycle2.reset();
            } else {
                this.expanded = false;
                lifecycle2.hide();
            }
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = value;
                setLayoutParams(layoutParams);
                if (lifecycle2 != null) {
                    // with lifecycle2, animating is cleared when the animation reaches its
                    // end width.
                    if (!expanded && value == expandedWidth) {
                        lifecycle2.show();
                        animating = false;
                    } else if (expanded && value == expand) {
                        lifecycle2.release();
                        animating = false;
                    }
                } else if (valueAnimator.getAnimatedFraction() >= 1f) {
                    animating = false;
                }
            }
        });
        animator.setDuration(300);
        animator.start();
    }


}
