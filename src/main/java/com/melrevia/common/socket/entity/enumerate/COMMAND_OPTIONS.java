package com.melrevia.common.socket.entity.enumerate;

/**
 * Option bits of a packet: IS_RESP marks the server's answer to a command the client sent,
 * IS_COMPRESS a compressed body.
 */
public enum COMMAND_OPTIONS {
    IS_RESP(1),
    IS_COMPRESS(1 << 1);

    private final int value;

    COMMAND_OPTIONS(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The options with this bit set.
     */
    public static int putField(int options, COMMAND_OPTIONS field) {
        return options | field.value;
    }

    public static boolean isField(int options, COMMAND_OPTIONS field) {
        return (options & field.value) != 0;
    }
}
