/*
 * Carries chat permission and notification flags read from JSON through the annotated keys, and
 * exposes them only through getters. Every flag starts false and mesTimeLimit starts at 1. When
 * Gson builds the object through the implicit no-argument constructor, these initializers run, so
 * a key absent from the response keeps its default.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigChat {
    /**
     * Each flag is independent: nothing in the class checks combinations, such as chat_noti_on and
     * chat_noti_off both being true.
     */
    @SerializedName("chat_admin")
    @Expose
    private boolean chatAdmin=false;
    @SerializedName("join_the_chat")
    @Expose
    private boolean joinTheChat=false;
    @SerializedName("chat_noti_off")
    @Expose
    private boolean chatNotiOff=false;
    @SerializedName("chat_noti_on")
    @Expose
    private boolean chatNotiOn=false;
    @SerializedName("leave_the_chat")
    @Expose
    private boolean leaveTheChat=false;
    @SerializedName("close_ticket")
    @Expose
    private boolean closeTicket=false;
    @SerializedName("add_someone")
    @Expose
    private boolean addSomeone=false;
    @SerializedName("send_message")
    @Expose
    private boolean sendMessage=false;
    @SerializedName("create_support")
    @Expose
    private boolean createSupport=false;
    /**
     * This is the only numeric setting, read through getMesTimeLimit. Callers see 1 when the
     * response omits it.
     */
    @SerializedName("mes_time_limit")
    @Expose
    private int mesTimeLimit=1;
    @SerializedName("send_image")
    @Expose
    private boolean sendImage=false;

    public boolean isCloseTicket() {
        return closeTicket;
    }

    public boolean isChatNotiOff() {
        return chatNotiOff;
    }

    public boolean isChatNotiOn() {
        return chatNotiOn;
    }

    public boolean isLeaveTheChat() {
        return leaveTheChat;
    }

    public boolean isAddSomeone() {
        return addSomeone;
    }

    public boolean isJoinTheChat() {
        return joinTheChat;
    }

    public boolean isSendImage() {
        return sendImage;
    }

    public int getMesTimeLimit(){return mesTimeLimit;}

    public boolean isChatAdmin() {
        return chatAdmin;
    }

    public boolean isSendMessage() {
        return sendMessage;
    }

    public boolean isCreateSupport() {
        return createSupport;
    }
}
