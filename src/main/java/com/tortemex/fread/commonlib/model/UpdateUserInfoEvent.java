package com.tortemex.fread.commonlib.model;

/**
 * EventBus event: the user's data changed; screens showing it reload it.
 */
public class UpdateUserInfoEvent {
}
