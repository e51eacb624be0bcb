// Stand-in for the Facebook Audience Network ad SDK (com.facebook.ads), an ad service no registry here serves.
// Before AudienceNetworkAds.initialize a load fails; after it the ad loads blank. Shown, it is
// displayed, logs its impression and is dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Context context;
    /**
     * The placement ID is kept but never used, whereas the real SDK requests an ad for that
     * placement.
     */
    private final String placementId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        main.post(() -> {
            if (AudienceNetworkAds.isInitialized(context)) {
                loaded = true;
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError("Audience Network is not initialised"));
            }
        });
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        // Nothing appears on screen, whereas the real show() opens a full-screen ad before these
        // callbacks arrive.
        main.post(() -> listener.onInterstitialDisplayed(this));
        main.post(() -> listener.onLoggingImpression(this));
        main.post(() -> listener.onInterstitialDismissed(this));
        return true;
    }

    public class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
