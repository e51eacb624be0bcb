/*
 * Gson model of one chat: type, language, colour, title and icon, owner and other participant ids,
 * status and time, the current user, notification settings, chat configuration and messages. The
 * three list getters replace a null list with a stored empty one, so they never return null, while
 * the object-typed getters return null for absent keys. status is the only field with a setter.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Chat {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("lang")
    @Expose
    private String lang;
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("owner")
    @Expose
    private int owner;
    @SerializedName("other")
    @Expose
    private int other;
    /**
     * Has no initializer, so it stays null when the key is absent or null until its getter
     * replaces it.
     */
    @SerializedName("admin_ratings")
    @Expose
    private List<Integer> adminRatings;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("addable_users")
    @Expose
    private List<User> addableUsers;
    @SerializedName("time")
    @Expose
    private int time;
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("user_noti")
    @Expose
    private UserNoti userNoti;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("chat_config")
    @Expose
    private ConfigChat configChat;
    @SerializedName("last_message")
    @Expose
    private ChatMessage lastMessage;
    @SerializedName("messages")
    @Expose
    private List<ChatMessage> messages;

    public User getUser() {
        return user;
    }

    /**
     * The only mutator; it changes status on this object without touching any other field.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The empty list is stored in the field, so later calls and any items callers add share that
     * one instance.
     */
    public List<Integer> getAdminRatings() {
        if (adminRatings == null) {
            adminRatings = new ArrayList<>();
        }
        return adminRatings;
    }

    public String getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public List<User> getAddableUsers() {
        if (addableUsers == null) {
            addableUsers = new ArrayList<>();
        }
        return addableUsers;
    }

    public int getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public UserNoti getUserNoti() {
        return userNoti;
    }

    public ConfigChat getConfigChat() {
        return configChat;
    }

    /**
     * Null when last_message is absent; nothing here ties it to the messages list.
     */
    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    public List<ChatMessage> getMessages() {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        return messages;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getLang() {
        return lang;
    }

    public int getOwner() {
        return owner;
    }

    public int getOther() {
        return other;
    }
}
