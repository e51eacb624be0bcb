/*
 * Read-only Gson model for one ad placement: id, placement name, type, firm and two time values.
 * All numbers are primitive ints, so a key absent from the JSON reads as 0.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdPlacements {
    @SerializedName("id")
    @Expose
    private int id;
    /**
     * Mapped from block_hour; this class does no time arithmetic with it.
     */
    @SerializedName("block_hour")
    @Expose
    private int blockHour;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("time")
    @Expose
    private int time;
    @SerializedName("placement")
    @Expose
    private String placement;
    @SerializedName("firm")
    @Expose
    private int firm;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getFirm() {
        return firm;
    }

    public String getPlacement() {
        return placement;
    }

    public int getTime() {
        return time;
    }

    public int getBlockHour() {
        return blockHour;
    }
}
