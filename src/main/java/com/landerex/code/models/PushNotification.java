/*
 * Payload of a push message: ids, type, action, texts, an icon, two URLs, a user id and two
 * display flags. Every object field starts null and the class has an implicit no-argument
 * constructor, so keys missing from the JSON leave those fields null.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushNotification {

    @SerializedName("id")
    @Expose
    private Integer id = null;
    @SerializedName("type")
    @Expose
    private String type = null;
    @SerializedName("action")
    @Expose
    private String action = null;
    @SerializedName("icon")
    @Expose
    private String icon = null;
    @SerializedName("luppy_url")
    @Expose
    private String luppyUrl = null;
    @SerializedName("title")
    @Expose
    private String title = null;
    @SerializedName("message")
    @Expose
    private String message = null;
    @SerializedName("messages_id")
    @Expose
    private String messagesId = null;
    /**
     * userId is a boxed Long and stays null when absent. messagesId is a String, not a number.
     */
    @SerializedName("user_id")
    @Expose
    private Long userId = null;
    @SerializedName("url_1")
    @Expose
    private String url1 = null;
    @SerializedName("url_2")
    @Expose
    private String url2 = null;
    /**
     * showNoti starts true and isSilent starts false, so a payload lacking these keys reads as
     * showNoti true and isSilent false.
     */
    @SerializedName("show_noti")
    @Expose
    private boolean showNoti = true;
    @SerializedName("is_silent")
    @Expose
    private boolean isSilent = false;

    public boolean isSilent() {
        return isSilent;
    }

    public boolean isShowNoti() {
        return showNoti;
    }

    public String getLuppyUrl() {
        return luppyUrl;
    }

    public Integer getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public String getUrl1() {
        return url1;
    }

    public String getUrl2() {
        return url2;
    }

    public Long getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getMessagesId() {
        return messagesId;
    }
}
