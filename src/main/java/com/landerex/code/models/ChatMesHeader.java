/*
 * Collects chat messages under one user id and message type, both fixed at construction. The User
 * object is attached afterwards through setUser and stays null until then.
 */
package com.landerex.code.models;

import java.util.ArrayList;
import java.util.List;

public class ChatMesHeader {

    private int userId;
    private User user;
    private int messageType;
    private List<ChatMessage> messages;

    public ChatMesHeader(int userId,int messageType){
        messages=new ArrayList<>();
        this.userId=userId;
        this.messageType=messageType;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getUserId() {
        return userId;
    }

    public User getUser() {
        return user;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    /**
     * Appends in call order with no duplicate check. getMessages returns this same live list, so
     * callers see every added message.
     */
    public void addMessage(ChatMessage mes){
        messages.add(mes);
    }

    public void setUser(User user) {
        this.user = user;
    }
}
