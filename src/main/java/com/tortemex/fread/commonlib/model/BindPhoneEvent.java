package com.tortemex.fread.commonlib.model;

/**
 * EventBus event: the phone number was bound (action 1).
 */
public class BindPhoneEvent {

    private final int action;

    public BindPhoneEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
