package com.tortemex.audiobooklib.audio.model;

/**
 * The player's chapter list changed; open chapter lists reload it from the player.
 */
public class PlayDetailsRefreshEvent {
}
