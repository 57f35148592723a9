package com.tortemex.audiobooklib.audio;

/**
 * Player callbacks of a list screen: the player's own callbacks plus status, data and message
 * notices.
 */
public interface PlaybackListener extends PlaybackController.PlaybackListener {

    void onStatusChanged(String status, int nextAction, String message);

    void onDataChanged(String key, Object data);

    void onMessage(String message);
}
