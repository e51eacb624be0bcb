/*
 * Gson model for one listed app, keeping every field, including id, coin amount, download count
 * and star rating, as a string exactly as received. Each field has a setter, and only getId
 * converts, parsing the stored string into an Integer on every call.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Apps {
    /**
     * Stored as text although getId returns an Integer, so setId and getId use different types.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("app_name")
    @Expose
    private String appName;
    @SerializedName("app_packet")
    @Expose
    private String appPacket;
    @SerializedName("app_icon")
    @Expose
    private String appIcon;
    /**
     * Numeric-looking values such as the coin amount and download count are kept unparsed; any
     * conversion is up to the caller.
     */
    @SerializedName("app_coin")
    @Expose
    private String appCoin;
    @SerializedName("app_durum")
    @Expose
    private String appDurum;
    @SerializedName("app_downcount")
    @Expose
    private String appDowncount;
    @SerializedName("star")
    @Expose
    private String star;
    @SerializedName("yt")
    @Expose
    private String yt;
    @SerializedName("app_url")
    @Expose
    private String appUrl;
    @SerializedName("app_down_finish")
    @Expose
    private String appDownFinish;

    /**
     * Parses on each call: "42" gives 42, while a null or non-numeric id such as "4a" throws
     * NumberFormatException.
     */
    public Integer getId() {
        return Integer.valueOf(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getYt() {
        return yt;
    }

    public void setYt(String yt) {
        this.yt = yt;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppPacket() {
        return appPacket;
    }

    public void setAppPacket(String appPacket) {
        this.appPacket = appPacket;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppCoin() {
        return appCoin;
    }

    public void setAppCoin(String appCoin) {
        this.appCoin = appCoin;
    }

    public String getAppDowncount() {
        return appDowncount;
    }

    public void setAppDowncount(String appDowncount) {
        this.appDowncount = appDowncount;
    }

    public String getAppDurum() {
        return appDurum;
    }

    public void setAppDurum(String appDurum) {
        this.appDurum = appDurum;
    }

    public String getAppDownFinish() {
        return appDownFinish;
    }

    public void setAppDownFinish(String appDownFinish) {
        this.appDownFinish = appDownFinish;
    }
}
