// Stand-in for the Vungle ad SDK (com.vungle.warren), an ad service no registry here serves.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
