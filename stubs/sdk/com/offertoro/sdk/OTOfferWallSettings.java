// Stand-in for the OfferToro offer wall SDK (com.offertoro.sdk), which no registry here serves.
package com.offertoro.sdk;

public class OTOfferWallSettings {

    private static final OTOfferWallSettings INSTANCE = new OTOfferWallSettings();

    private String appId;
    private String secretKey;
    private String userId;
    private String subIds;

    public static OTOfferWallSettings getInstance() {
        return INSTANCE;
    }

    public void configInit(String appId, String secretKey, String userId) {
        this.appId = appId;
        this.secretKey = secretKey;
        this.userId = userId;
    }

    public void configSubids(String subIds) {
        this.subIds = subIds;
    }

    /** True once app id, secret key and user id are set. */
    public boolean isConfigured() {
        return appId != null && secretKey != null && userId != null;
    }
}
