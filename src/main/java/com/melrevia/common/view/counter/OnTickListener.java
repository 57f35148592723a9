package com.melrevia.common.view.counter;

/**
 * Hears a countdown: its start with the seconds left, each tick, and its end.
 */
public interface OnTickListener {

    void onTick(int seconds);

    /**
     * The countdown starts with this many seconds; by default handed to onStop, the name some
     * listeners use for it.
     */
    default void onStart(int seconds) {
        onStop(seconds);
    }

    default void onStop(int seconds) {
    }

    void onFinish();
}
