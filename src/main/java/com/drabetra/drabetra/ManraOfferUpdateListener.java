package com.drabetra.drabetra;

import com.drabetra.drabetra.models.MOffer;

/**
 * Told on the main thread when the server's answer changes an offer.
 */
public interface ManraOfferUpdateListener {
    void updateOffer(MOffer offer);
}
