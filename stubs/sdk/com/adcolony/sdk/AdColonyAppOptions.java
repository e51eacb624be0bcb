// Stand-in for the AdColony ad SDK (com.adcolony.sdk), an ad service no registry here serves.
package com.adcolony.sdk;

public class AdColonyAppOptions {

    String userId;
    boolean keepScreenOn;

    public AdColonyAppOptions setUserID(String userId) {
        this.userId = userId;
        return this;
    }

    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        return this;
    }
}
