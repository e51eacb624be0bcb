/*
 * Holds a Long time and an Integer gg read from JSON. Both start at zero, so a missing key yields
 * 0 rather than null.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItWas {

    @SerializedName("it_was_time")
    @Expose
    private Long itWasTime=0L;
    @SerializedName("gg")
    @Expose
    private Integer gg =0;

    public Integer getGg() {
        return gg;
    }

    public Long getItWasTime() {
        return itWasTime;
    }
}
