package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * All fields are boxed Integers. Any field left unset by a constructor or by the JSON is null, and
 * unboxing that getter result throws NullPointerException.
 */
public class DailyCache {
    @SerializedName("i")
    @Expose
    private Integer i;
    @SerializedName("gt")
    @Expose
    private Integer gt;
    @SerializedName("t")
    @Expose
    private Integer t;
    @SerializedName("v")
    @Expose
    private Integer v;
    @SerializedName("z")
    @Expose
    private Integer z;

    /**
     * Leaves i and gt null.
     */
    public DailyCache(int t,int v,int z){
        this.t=t;
        this.v=v;
        this.z=z;
    }

    public DailyCache( Integer i, Integer gt, Integer t, Integer v, Integer z) {
        this.i = i;
        this.gt = gt;
        this.t = t;
        this.v = v;
        this.z = z;
    }

    /**
     * Leaves gt null.
     */
    public DailyCache(Integer i, Integer t, Integer v, Integer z) {
        this.i = i;
        this.t = t;
        this.v = v;
        this.z = z;
    }

    /**
     * Leaves i, gt and v null, so getV returns null.
     */
    public DailyCache(int t,int z){
        this.t=t;
        this.z=z;
    }

    public Integer getT() {
        return t;
    }

    public void setT(Integer t) {
        this.t = t;
    }

    public Integer getV() {
        return v;
    }

    public void setV(Integer v) {
        this.v = v;
    }

    public Integer getZ() {
        return z;
    }

    public void setZ(Integer z) {
        this.z = z;
    }
}
