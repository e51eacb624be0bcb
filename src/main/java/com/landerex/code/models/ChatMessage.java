/*
 * Holds one chat message, filled either by Gson from the JSON keys named in its annotations or by
 * one of two constructors. id and user have no setters, so only deserialization gives them values.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatMessage {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("chat_id")
    @Expose
    private int chatId;
    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("action")
    @Expose
    private String action=null;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("time")
    @Expose
    private int time;
    @SerializedName("user")
    @Expose
    private User user;
    /**
     * Carries no JSON annotations, so only the first constructor sets it; messages built any other
     * way leave it null.
     */
    private String userName;

    /**
     * Leaves type at 0 and action null.
     */
    public ChatMessage(int chatId,int userId,String userName,String message,int time){
        this.chatId=chatId;
        this.userId=userId;
        this.userName=userName;
        this.message=message;
        this.time=time;
    }

    public String getAction() {
        return action;
    }

    public int getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    /**
     * Sets type and action but not userName, so getUserName returns null for messages built here.
     */
    public ChatMessage(int chatId, int userId,int type, String message,String action,int time) {
        this.chatId = chatId;
        this.userId = userId;
        this.message = message;
        this.action=action;
        this.type=type;
        this.time=time;
    }

    public String getUserName() {
        return userName;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public int getChatId() {
        return chatId;
    }

    public int getUserId() {
        return userId;
    }

    public String getMessage() {
        return message;
    }
    public int getTime(){return time;}
}
