package com.melrevia.common.socket;

/**
 * Connection state of the chat-room socket. CONTENT means connected: commands are only written in
 * that state.
 */
public enum SocketStatus {
    NOSTART,
    CONNECTING,
    CONTENT,
    DISCONNECT,
    FAILED
}
