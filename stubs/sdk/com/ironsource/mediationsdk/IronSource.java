// Stand-in for the IronSource SDK offer wall (com.ironsource.mediationsdk), an ad service no registry here serves.
// After init the wall is available; shown, it opens and closes with no offers. No credit is ever
// reported.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Init needs an app key and a prior user id, and without them it returns with no callback. Consent
 * and metadata are only stored and nothing here reads them, while the real SDK passes consent on
 * to its ad networks.
 */
public class IronSource {

    public enum AD_UNIT {
        OFFERWALL
    }

    private static final Map<String, String> META_DATA = new HashMap<>();
    private static String userId;
    private static boolean consent;
    private static boolean offerwallReady;
    private static OfferwallListener listener;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        if (appKey == null || userId == null) {
            return;
        }
        for (AD_UNIT unit : adUnits) {
            if (unit == AD_UNIT.OFFERWALL) {
                offerwallReady = true;
                post(() -> {
                    if (listener != null) {
                        listener.onOfferwallAvailable(true);
                    }
                });
            }
        }
    }

    public static void setConsent(boolean given) {
        consent = given;
    }

    public static void setMetaData(String key, String value) {
        META_DATA.put(key, value);
    }

    public static void setOfferwallListener(OfferwallListener offerwallListener) {
        listener = offerwallListener;
    }

    public static boolean isOfferwallAvailable() {
        return offerwallReady;
    }

    public static void showOfferwall(String placementName) {
        if (listener == null) {
            return;
        }
        if (!offerwallReady) {
            post(() -> listener.onOfferwallShowFailed(new IronSourceError("Offerwall is not available")));
            return;
        }
        post(() -> listener.onOfferwallOpened());
        post(() -> listener.onOfferwallClosed());
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
