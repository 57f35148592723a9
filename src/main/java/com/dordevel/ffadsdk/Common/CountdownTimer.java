/*
 * Abstract countdown that calls onTick once per interval until an end time, then calls onFinish,
 * driven by messages to its own Handler. start fixes the end as elapsedRealtime plus the duration
 * and posts the first tick at once. Each tick recomputes the time left from that end, so a slow
 * message queue does not stretch the total. cancel removes pending ticks and sets a flag that
 * keeps a tick already running from rescheduling. The Handler is built with no explicit looper, so
 * an instance has to be created on a thread that has one.
 */
package com.dordevel.ffadsdk.common;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {
    private final long millisInFuture;
    private final long countdownInterval;
    private long stopTimeInFuture;
    private boolean cancelled = false;
    private static final int MSG_TICK = 1;

    public CountdownTimer(long millisInFuture, long countdownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countdownInterval;
    }

    public final void cancel() {
        handler.removeMessages(MSG_TICK);
        cancelled = true;
    }

    /**
     * Synchronized with the tick body so the end time and the cancel flag are not changed halfway
     * through a tick.
     */
    public final synchronized CountdownTimer start() {
        // A zero or negative duration calls onFinish at once on the calling thread and posts no
        // tick at all.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        // elapsedRealtime is not affected by wall-clock changes, so setting the clock does not
        // shorten or extend the countdown.
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        // The flag is cleared here, so a cancelled timer can be started again.
        cancelled = false;
        return this;
    }

    public abstract void onTick(long millisUntilFinished);
    public abstract void onFinish();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountdownTimer.this) {
                final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                }  else if (millisLeft < countdownInterval) {
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                } else {
                    // Example: interval 1000 and onTick takes 2500, so the delay is -1500. Adding
                    // 1000 gives -500, and adding 1000 again gives 500, so the next tick lands on
                    // the following interval boundary.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countdownInterval;
                    // A cancel made from inside onTick is seen here, which stops the chain of
                    // ticks.
                    if (!cancelled) {
                        sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                    }
                }
            }
        }
    };
}
