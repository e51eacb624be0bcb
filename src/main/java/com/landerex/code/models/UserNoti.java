package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Notification state. The field lasNotiTime is filled from the JSON key "last_noti_time". It is 0
 * and noti is false when those keys are missing.
 */
public class UserNoti {

    @SerializedName("noti")
    @Expose
    private boolean noti;
    @SerializedName("last_noti_time")
    @Expose
    private int lasNotiTime;

    public boolean isNoti() {
        return noti;
    }

    public int getLasNotiTime() {
        return lasNotiTime;
    }

    public void setLasNotiTime(int lasNotiTime) {
        this.lasNotiTime = lasNotiTime;
    }

    public void setNoti(boolean noti) {
        this.noti = noti;
    }
}
