package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds a message read from JSON as a type, a title, a body and a time. It offers getters only,
 * with no setters.
 */
public class UserMessage {
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("time")
    @Expose
    private Integer time;

    public String getType() {
        return type;
    }
    public String getTitle() {
        return title;
    }
    public String getMessage() {
        return message;
    }
    public Integer getTime() {
        return time;
    }
}
