/*
 * Holds one friend link as read from JSON: the owner and user ids, an int status and a noti flag.
 * It exposes getters only, so an instance gets its values from deserialization, and missing keys
 * stay at 0 or false.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FriendInfo {
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("noti")
    @Expose
    private boolean noti;
    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("owner_id")
    @Expose
    private int ownerId;

    public int getOwnerId() {
        return ownerId;
    }

    public int getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }

    public boolean isNoti() {
        return noti;
    }
}
