// Stand-in for the adjoe offer wall SDK (io.adjoe.sdk), which no registry here serves.
package io.adjoe.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * It sets no layout and finishes at once, so closed follows quickly.
 */
public class OfferwallActivity extends Activity {

    private static final String TYPE = "offerwall";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Adjoe.offerwallListener != null) {
            Adjoe.offerwallListener.onOfferwallOpened(TYPE);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Adjoe.offerwallListener != null) {
            Adjoe.offerwallListener.onOfferwallClosed(TYPE);
        }
    }
}
