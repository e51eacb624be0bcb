// Stand-in for the AdColony ad SDK (com.adcolony.sdk), an ad service no registry here serves.
// A requested interstitial is filled with a blank ad; showing it reports opened, then closed.
// No reward is ever reported.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {

    private static boolean configured;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        configured = activity != null && appId != null;
        return configured;
    }

    /** Kept, but never called: the stand-in grants no reward. */
    public static boolean setRewardListener(AdColonyRewardListener listener) {
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        if (!configured) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestFilled(new AdColonyInterstitial(listener)));
        return true;
    }
}
