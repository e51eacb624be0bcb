// Stand-in for the OfferToro offer wall SDK (com.offertoro.sdk), which no registry here serves.
// create reports to the listener set right after it: success when the settings are configured.
// The wall shown opens and closes with no offers; no credit is ever reported.
package com.offertoro.sdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.offertoro.sdk.OTOfferWallSettings;
import com.offertoro.sdk.interfaces.OfferWallListener;

public class OffersInit {

    private static final OffersInit INSTANCE = new OffersInit();

    private final Handler main = new Handler(Looper.getMainLooper());
    private OfferWallListener listener;
    private boolean ready;

    public static OffersInit getInstance() {
        return INSTANCE;
    }

    public void create(Activity activity) {
        main.post(() -> {
            ready = OTOfferWallSettings.getInstance().isConfigured();
            if (listener == null) {
                return;
            }
            if (ready) {
                listener.onOTOfferWallInitSuccess();
            } else {
                listener.onOTOfferWallInitFail("app id, secret key and user id are required");
            }
        });
    }

    public void setOfferWallListener(OfferWallListener listener) {
        this.listener = listener;
    }

    public void showOfferWall(Activity activity) {
        if (!ready || listener == null) {
            return;
        }
        main.post(() -> listener.onOTOfferWallOpened());
        main.post(() -> listener.onOTOfferWallClosed());
    }
}
