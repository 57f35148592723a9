package com.tortemex.audiobooklib.audio.model;

/**
 * A locked chapter was to be played without a signed-in user.
 */
public class NeedLoginEvent {
}
