// Stand-in for the adjoe offer wall SDK (io.adjoe.sdk), which no registry here serves.
// Init reports to its listener; the wall is OfferwallActivity, which has no offers and reports
// opened, then closed. No reward is ever reported.
package io.adjoe.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Adjoe {

    private static boolean initialized;
    private static Options options;
    static AdjoeOfferwallListener offerwallListener;

    public static class Options {
        String userId;
        AdjoeParams params;

        public Options setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Options setParams(AdjoeParams params) {
            this.params = params;
            return this;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(Context context, String sdkHash, Options opts, AdjoeInitialisationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sdkHash == null || sdkHash.isEmpty()) {
                listener.onInitialisationError(new AdjoeException("sdk hash is required"));
                return;
            }
            options = opts;
            initialized = true;
            listener.onInitialisationFinished();
        });
    }

    public static Intent getOfferwallIntent(Context context) throws AdjoeNotInitializedException, AdjoeException {
        if (!initialized) {
            throw new AdjoeNotInitializedException("adjoe is not initialised");
        }
        return new Intent(context, OfferwallActivity.class);
    }

    public static void setOfferwallListener(AdjoeOfferwallListener listener) {
        offerwallListener = listener;
    }
}
