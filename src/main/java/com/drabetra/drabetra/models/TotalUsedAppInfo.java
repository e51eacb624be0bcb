/*
 * Pairs one offer with a used count for serializing, with the count starting at 0 until setUsed is
 * called.
 */
package com.drabetra.drabetra.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TotalUsedAppInfo {

    public MOffer getOffer() {
        return offer;
    }

    public void setOffer(MOffer offer) {
        this.offer = offer;
    }

    @Expose
    @SerializedName("offer")
    private MOffer offer;

    public TotalUsedAppInfo(MOffer offer) {
        this.offer = offer;
    }

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    @Expose
    @SerializedName("used")
    private int used = 0;

}
