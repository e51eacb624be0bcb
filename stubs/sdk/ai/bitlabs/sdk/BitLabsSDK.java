// Stand-in for the BitLabs survey SDK (ai.bitlabs.sdk), an offer wall no registry here serves.
// Nothing is fetched: the wall has no surveys, and no reward is ever reported.
package ai.bitlabs.sdk;

import android.content.Context;
import android.util.Log;

public class BitLabsSDK {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private String token;
        private String uid;

        private Companion() {
        }

        public void init(Context context, String token, String uid) {
            this.token = token;
            this.uid = uid;
        }

        /** Throws when init was not called first, as the SDK does. */
        public void show(Context context) {
            if (token == null || uid == null) {
                throw new IllegalStateException("BitLabsSDK is not initialised");
            }
            Log.d("BitLabsSDK", "show: offer wall for " + uid + " has no surveys");
        }
    }
}
