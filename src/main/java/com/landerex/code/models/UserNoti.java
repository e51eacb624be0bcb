package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Notification state. The field lastNotiTime is filled from the JSON key "last_noti_time". It is 0
 * and noti is false when those keys are missing.
 */
public class UserNoti {

    @SerializedName("noti")
    @Expose
    private boolean noti;
    @SerializedName("last_noti_time")
    @Expose
    private int lastNotiTime;

    public boolean isNoti() {
        return noti;
    }

    public int getLastNotiTime() {
        return lastNotiTime;
    }

    public void setLastNotiTime(int lastNotiTime) {
        this.lastNotiTime = lastNotiTime;
    }

    public void setNoti(boolean noti) {
        this.noti = noti;
    }
}
