/*
 * Callbacks SocketManager relies on: it reads user info and an optional location for login and
 * room entry, and reports user counts, chat and geo messages, notices, disconnects, kicks and
 * errors.
 */
package com.melrevia.common.socket;

import android.location.Location;

import com.melrevia.common.socket.entity.ChatMessage;
import com.melrevia.common.socket.entity.ChatMessageByGeo;
import com.melrevia.common.socket.entity.FullUserInfo;

public interface ChatRoomListener {
    FullUserInfo getUserInfo();
    void onUserCount(double userCount);
    void onChatMessage(ChatMessage chatMessage);
    void onGeoChatMessage(ChatMessageByGeo chatMessageByGeo);
    void onNotice(String content);
    void onDisconnected();
    void onError(String msg);


    Location getLocation();

    void onKicked();
}
