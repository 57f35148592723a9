package com.tortemex.http.model;

/**
 * Download states as reported to the reader's download events; the same steps as Download.State
 * (waiting, loading, paused, failed, finished).
 */
public enum State {
    NONE,
    WAITING,
    LOADING,
    PAUSE,
    ERROR,
    FINISH;

    /**
     * The event-side state for a Download's own state.
     */
    public static State of(Download.State state) {
        return state == null ? NONE : valueOf(state.name());
    }
}
