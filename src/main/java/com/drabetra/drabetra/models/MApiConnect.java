package com.drabetra.drabetra.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What init was given, stored under API_CONNECT_INFO so that a later process can talk to the
 * offers server without the host app's setters (ManraOfferInit.getBackground).
 */
public class MApiConnect {
    @Expose
    @SerializedName("app_id")
    private int appId;
    @Expose
    @SerializedName("app_token")
    private String appToken;
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    @SerializedName("app_name")
    private String appName;
    @Expose
    @SerializedName("virtual_currency")
    private String virtualCurrency;

    public MApiConnect() {
    }

    public MApiConnect(int appId, String appToken, String userId, String appName, String virtualCurrency) {
        this.appId = appId;
        this.appToken = appToken;
        this.userId = userId;
        this.appName = appName;
        this.virtualCurrency = virtualCurrency;
    }

    /**
     * The server needs the app id, its token and the user.
     */
    public boolean isValid() {
        return appId > 0 && appToken != null && !appToken.isEmpty() && userId != null && !userId.isEmpty();
    }

    public int getAppId() {
        return appId;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppName() {
        return appName;
    }

    public String getVirtualCurrency() {
        return virtualCurrency;
    }
}
