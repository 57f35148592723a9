package com.melrevia.common.socket.entity.enumerate;

/**
 * Error codes in the server's replies. 0 is success; -1001 closes the connection and -1002 means
 * the user was kicked out.
 */
public enum ERROR_CODE {
    SUCCEEDED(0),
    FAILED(-1),
    DISCONNECTED(-1001),
    KICKED(-1002);

    private final int value;

    ERROR_CODE(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static boolean isSucceeded(Integer code) {
        return code != null && code == SUCCEEDED.value;
    }
}
