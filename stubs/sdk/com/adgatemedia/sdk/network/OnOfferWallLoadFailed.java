// Stand-in for the AdGate Media offer wall SDK (com.adgatemedia.sdk), which no registry here serves.
package com.adgatemedia.sdk.network;

public interface OnOfferWallLoadFailed {
    void onOfferWallLoadFailed(String message);
}
