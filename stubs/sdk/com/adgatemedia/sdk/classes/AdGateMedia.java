// Stand-in for the AdGate Media offer wall SDK (com.adgatemedia.sdk), which no registry here serves.
// Loading succeeds with an empty wall; showing it closes it again at once. No reward is reported.
package com.adgatemedia.sdk.classes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adgatemedia.sdk.network.OnOfferWallLoadFailed;
import com.adgatemedia.sdk.network.OnOfferWallLoadSuccess;

import java.util.HashMap;

public class AdGateMedia {

    private static final AdGateMedia INSTANCE = new AdGateMedia();

    private boolean loaded;

    public interface OnOfferWallClosed {
        void onOfferWallClosed();
    }

    public static AdGateMedia getInstance() {
        return INSTANCE;
    }

    public void loadOfferWall(Context context, String wallCode, String userId, HashMap<String, String> subIds,
                              OnOfferWallLoadSuccess success, OnOfferWallLoadFailed failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (wallCode == null || userId == null) {
                loaded = false;
                failed.onOfferWallLoadFailed("wall code and user id are required");
            } else {
                loaded = true;
                success.onOfferWallLoadSuccess();
            }
        });
    }

    public void showOfferWall(Context context, OnOfferWallClosed closed) {
        if (loaded) {
            new Handler(Looper.getMainLooper()).post(closed::onOfferWallClosed);
        }
    }
}
