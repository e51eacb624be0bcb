/*
 * Stores a cached daily entry as boxed integers under the short JSON keys i, gt, t, v and z. Four
 * constructors fill different subsets of these, and any field a constructor skips stays null. i
 * and gt have no getters, so once set they matter only for serialization.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DailyCache {
    @SerializedName("i")
    @Expose
    private Integer i;
    @SerializedName("gt")
    @Expose
    private Integer gt;
    @SerializedName("t")
    @Expose
    private Integer type;
    @SerializedName("v")
    @Expose
    private Integer value;
    @SerializedName("z")
    @Expose
    private Integer time;

    /**
     * The int arguments are autoboxed, and i and gt stay null.
     */
    public DailyCache(int type,int value,int time){
        this.type=type;
        this.value=value;
        this.time=time;
    }

    public DailyCache( Integer i, Integer gt, Integer type, Integer value, Integer time) {
        this.i = i;
        this.gt = gt;
        this.type = type;
        this.value = value;
        this.time = time;
    }

    /**
     * Same as the five-argument form but without gt, which stays null.
     */
    public DailyCache(Integer i, Integer type, Integer value, Integer time) {
        this.i = i;
        this.type = type;
        this.value = value;
        this.time = time;
    }

    /**
     * Leaves i, gt and value null, so getValue returns null.
     */
    public DailyCache(int type,int time){
        this.type=type;
        this.time=time;
    }

    /**
     * Returns a boxed value, so unboxing it into an int throws NullPointerException when the field
     * was never set.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }
}
