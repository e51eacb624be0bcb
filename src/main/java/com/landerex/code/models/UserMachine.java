/*
 * Holds one user machine record read from JSON, with ids, a collected count, a ready flag and
 * several time values. remaining is the only field with a setter, so callers can update it after
 * parsing. Every field is boxed, so any key missing from the JSON comes back null.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserMachine {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("machine_id")
    @Expose
    private Integer machineId;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("collected")
    @Expose
    private Integer collected;
    @SerializedName("is_ready")
    @Expose
    private Boolean isReady;
    @SerializedName("next_time")
    @Expose
    private Integer nextTime;
    @SerializedName("created_time")
    @Expose
    private Integer createdTime;
    @SerializedName("destroy_time")
    @Expose
    private Integer destroyTime;
    @SerializedName("remaining")
    @Expose
    private Integer remaining;

    public Integer getId() {
        return id;
    }

    public Integer getMachineId() {
        return machineId;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getCollected() {
        return collected;
    }

    public Integer getNextTime() {
        return nextTime;
    }

    public Integer getCreatedTime() {
        return createdTime;
    }

    public Integer getDestroyTime() {
        return destroyTime;
    }

    public Integer getRemaining() {
        return remaining;
    }

    public void setRemaining(Integer remaining) {
        this.remaining = remaining;
    }

    /**
     * Returns the boxed flag read from "is_ready". The result can be null, so callers must check
     * it before using it as a boolean condition.
     */
    public Boolean getReady() {
        return isReady;
    }
}
