package com.tortemex.audiobooklib.audio;

/**
 * Adds create, bind, detach and lifecycle hooks to the playback contract.
 */
public interface PlaybackHost extends PlaybackController {
    void onCreate();
    void release2();
    void bind();
    void detach();
    void attachLifecycle(HostLifecycle lifecycle);

    interface HostLifecycle {
        void onCreate();
    }
}
