/*
 * Collects TotalUsedAppInfo entries in a list and keeps a counter that is serialized under the
 * JSON key "appId".
 */
package com.drabetra.drabetra.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TotalUsedInfo {


    @Expose
    @SerializedName("appId")
    private int updateCount = 0;
    @Expose
    @SerializedName("infos")
    private List<TotalUsedAppInfo> infos = new ArrayList<>();

    /**
     * Increments first and returns the new value, so the first call on a fresh object returns 1.
     */
    public int setUpdate() {
        updateCount++;
        return updateCount;
    }

    public List<TotalUsedAppInfo> getInfos() {
        return infos;
    }

    /**
     * Appends without checking for duplicates, so adding the same entry twice lists it twice.
     */
    public void addInfo(TotalUsedAppInfo info) {
        this.infos.add(info);
    }
}
