package com.tortemex.audiobooklib.audio;

/**
 * Adds starting, binding and unbinding of the playback service to the playback contract.
 */
public interface PlaybackHost extends PlaybackController {
    /** Starts the playback service (in the foreground from Android O). */
    void onCreate();

    /** Unbinds from the service and ends this client. */
    void release2();

    /** Binds to the service; the callback's onCreate runs once it is connected. */
    void bind();

    /** Stops the service started by onCreate or bind. */
    void stopService();

    void setCallback(HostLifecycle lifecycle);

    interface HostLifecycle {
        void onCreate();
    }
}
