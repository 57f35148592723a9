package com.tortemex.fread.commonlib.model;

/**
 * EventBus event: pause the audio book player.
 */
public class PauseMusicEvent {
}
