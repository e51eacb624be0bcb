/*
 * Builds an outgoing record of how long an offer's app was used. Gson writes the four fields under
 * the keys package, click_id, offer_id and total_used_time. The constructor sets all four, and
 * each field has its own getter and setter.
 */
package com.drabetra.drabetra.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendUsedInfo {

    /**
     * Named _package because package is a Java keyword; the JSON key stays "package".
     */
    @SerializedName("package")
    @Expose
    private String _package;

    @SerializedName("click_id")
    @Expose
    private int clickId;

    @SerializedName("offer_id")
    @Expose
    private int offerId;

    /**
     * An int, so any total passed in must fit the int range.
     */
    @SerializedName("total_used_time")
    @Expose
    private int totalUsedTime;

    public SendUsedInfo(String _package, int clickId, int offerId, int totalUsedTime) {
        this._package = _package;
        this.clickId = clickId;
        this.offerId = offerId;
        this.totalUsedTime = totalUsedTime;
    }

    public String get_package() {
        return _package;
    }

    public void set_package(String _package) {
        this._package = _package;
    }

    public int getClickId() {
        return clickId;
    }

    public void setClickId(int clickId) {
        this.clickId = clickId;
    }

    public int getOfferId() {
        return offerId;
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    public int getTotalUsedTime() {
        return totalUsedTime;
    }

    public void setTotalUsedTime(int totalUsedTime) {
        this.totalUsedTime = totalUsedTime;
    }
}
