package com.tortemex.fread.commonlib.model;

/**
 * EventBus event: show (true) or hide the newbie gift entry.
 */
public class ShowNewBieEvent {

    private final boolean visible;

    public ShowNewBieEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
