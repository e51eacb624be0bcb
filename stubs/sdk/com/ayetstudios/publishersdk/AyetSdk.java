// Stand-in for the ayeT-Studios offer wall SDK (com.ayetstudios.publishersdk), which no registry here serves.
// Initialisation reports a zero balance (nothing is credited); the wall shown has no offers.
package com.ayetstudios.publishersdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ayetstudios.publishersdk.interfaces.UserBalanceCallback;
import com.ayetstudios.publishersdk.messages.SdkUserBalance;

public class AyetSdk {

    private static boolean initialized;

    public static void init(Application application, String userId, UserBalanceCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = userId != null;
            if (initialized) {
                callback.userBalanceInitialized(new SdkUserBalance(0, 0, 0));
            } else {
                callback.initializationFailed();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void showOfferwall(Application application, String adSlot) {
        if (initialized) {
            Log.d("AyetSdk", "showOfferwall: " + adSlot + " has no offers");
        }
    }
}
