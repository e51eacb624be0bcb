package com.drabetra.drabetra;

/**
 * Callbacks to the host app: the offers screen opened or closed, the wall loaded or failed, and
 * messages from the offers server.
 */
public interface ManraOfferListener {
    void onShowOfferWall();

    void onOfferWallLoadSuccess();

    void onOfferWallLoadFailed();

    void onCloseOfferWall();

    void onReportListener(String s);
}
