package com.landerex.code.socket;

import com.landerex.code.models.ChatMessage;

import java.util.List;

/**
 * Events of one chat room joined through MSocket.connectChatRoom. MSocket calls every method on
 * the UI thread.
 */
public interface ChatRoomListener {

    void onLogined(int chatId, int onlineUserCount);

    void roomStatusChanged(int chatId, int status);

    void onNewMessage(int chatId, int type, int userId, String message, String action, int time);

    /**
     * time == 0 means every message of the user.
     */
    void removeMessages(int chatId, int userId, int time);

    void messages(List<ChatMessage> history);
}
