package com.tortemex.fread.commonlib.model;

/**
 * EventBus event: close the in-app browser (sent after sign-in).
 */
public class ExitBrowerEvent {

    private final boolean exit;

    public ExitBrowerEvent(boolean exit) {
        this.exit = exit;
    }

    public boolean isExit() {
        return exit;
    }
}
