// Stand-in for the AdColony ad SDK (com.adcolony.sdk), an ad service no registry here serves.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {

    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    /** A blank ad: opened, then closed. An ad shows once. */
    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onOpened(this));
        main.post(() -> listener.onClosed(this));
        return true;
    }
}
