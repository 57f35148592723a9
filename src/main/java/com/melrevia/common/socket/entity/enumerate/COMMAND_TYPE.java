package com.melrevia.common.socket.entity.enumerate;

/**
 * Commands (the packet's op) of the chat-room protocol. The numbers are sequential.
 */
public enum COMMAND_TYPE {
    CMD_HEARTBEAT(1),
    CMD_LOGIN(2),
    CMD_REGISTER(3),
    CMD_SET_USER_INFO(4),
    CMD_ENTER_ROOM(5),
    CMD_LEAVE_ROOM(6),
    CMD_SEND_MSG_IN_ROOM(7),
    CMD_SEND_MSG_IN_ROOM_BY_GEO(8),
    CMD_NOTICE_MSG(9),
    CMD_GET_USER_COUNT(10),
    CMD_DISCONNECT(11);

    private final int value;

    COMMAND_TYPE(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The command with this op number.
     *
     * @throws IllegalArgumentException for an unknown op
     */
    public static COMMAND_TYPE valueOf(int value) {
        for (COMMAND_TYPE type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("unknown command op " + value);
    }
}
