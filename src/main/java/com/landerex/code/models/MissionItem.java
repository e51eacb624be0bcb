/*
 * Progress block nested in a Mission: a completion flag and three counters read from the keys
 * is_ok, con_count, remaining and count.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MissionItem {
    @SerializedName("is_ok")
    @Expose
    private boolean isOk = false;
    @SerializedName("con_count")
    @Expose
    private int conCount;
    @SerializedName("remaining")
    @Expose
    private int remaining;
    @SerializedName("count")
    @Expose
    private int count;

    public boolean isOk() {
        return isOk;
    }

    /**
     * The getters box int fields, so they never return null.
     */
    public Integer getRemaining() {
        return remaining;
    }
    /**
     * The Integer is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setRemaining(Integer rem) {
        remaining = rem;
    }
    public Integer getConCount() {
        return conCount;
    }

    public Integer getCount() {
        return count;
    }
}
