package com.tortemex.fread.commonlib.model;

/**
 * EventBus event: the user signed in (true) or out (false).
 */
public class LoginInOutEvent {

    private final boolean login;

    public LoginInOutEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
