package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user's change waiting for an admin: type "new_user_name" or "new_user_image", with the new
 * value in variable and the user as now stored.
 */
public class UserVar {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("variable")
    @Expose
    private String variable;
    @SerializedName("user")
    @Expose
    private User user;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getVariable() {
        return variable;
    }

    public User getUser() {
        return user;
    }
}
