// Stand-in for the Vungle ad SDK (com.vungle.warren), an ad service no registry here serves.
// Init succeeds; a loaded ad is blank: played, it starts and ends not completed. No reward is
// ever reported.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

/**
 * The callbacks are posted to the main thread, and a load never fails once init has succeeded,
 * while the real SDK fetches ads over the network and can fail to fill a placement.
 */
public class Vungle {

    private static final Set<String> LOADED = new HashSet<>();
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(String appId, Context context, InitCallback callback) {
        post(() -> {
            if (appId == null) {
                callback.onError(new VungleException("app id is required"));
                return;
            }
            initialized = true;
            callback.onSuccess();
        });
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        post(() -> {
            if (!initialized) {
                callback.onError(placementId, new VungleException("Vungle is not initialised"));
                return;
            }
            LOADED.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!LOADED.remove(placementId)) {
            post(() -> callback.onError(placementId, new VungleException("no ad loaded for " + placementId)));
            return;
        }
        post(() -> callback.onAdStart(placementId));
        post(() -> callback.onAdEnd(placementId, false, false));
        post(() -> callback.onAdEnd(placementId));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
