package com.tortemex.audiobooklib.audio.model;

/**
 * The chapter order was switched (reverse = newest first).
 */
public class SetOrderEvent {
    private final boolean reverse;

    public SetOrderEvent(boolean reverse) {
        this.reverse = reverse;
    }

    public boolean isReverse() {
        return reverse;
    }
}
