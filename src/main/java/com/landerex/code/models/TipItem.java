package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One chest of a tip: it costs right_count tips and holds value of type "gg", "right" or "key".
 */
public class TipItem {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("owned")
    @Expose
    private boolean owned;
    @SerializedName("right_count")
    @Expose
    private int rightCount;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("type")
    @Expose
    private String type;

    public int getId() {
        return id;
    }

    public boolean isOwned() {
        return owned;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public int getRightCount() {
        return rightCount;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
