/*
 * This is an adapter over the library countdown button. Each library callback forwards to the
 * matching method of this package's OnTickListener. start and startCountDown both call
 * startTimerTask. onTimerStart reaches onStart, whose default passes the value on to onStop.
 */
package com.melrevia.common.view.counter;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The countdown button of com.tortemex.android.view.customControls, heard through
 * {@link OnTickListener}: start or startCountDown begins the countdown (30 s unless
 * setTotalTime), the button is disabled while it runs.
 */
public class CounterButton extends com.tortemex.android.view.customControls.CounterButton {

    public CounterButton(Context context) {
        super(context);
    }

    public CounterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTickListener(final com.melrevia.common.view.counter.OnTickListener listener) {
        if (listener == null) {
            // An uncast null would be ambiguous between the two setOnTickListener overloads; the
            // cast picks the inherited one and clears its listener.
            setOnTickListener((com.tortemex.android.view.customControls.CounterButton.OnTickListener) null);
            return;
        }
        setOnTickListener(new com.tortemex.android.view.customControls.CounterButton.OnTickListener() {
            @Override
            public void onTicking(int time) {
                listener.onTick(time);
            }

            @Override
            public void onTimerStart(int time) {
                // Goes through onStart, so listeners that only override onStop still hear the
                // start.
                listener.onStart(time);
            }

            @Override
            public void onTimerFinish() {
                listener.onFinish();
            }
        });
    }

    public void start() {
        startTimerTask();
    }

    public void startCountDown() {
        startTimerTask();
    }

    public void stop() {
        stopTimerTask();
    }
}
