package com.landerex.code.models.toro;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The offers of an OfferToro reply; the list is mutable, callers sort it in place.
 */
public class Response {
    @SerializedName("offers")
    @Expose
    private List<Offer> offers = new ArrayList<>();

    public List<Offer> getOffers() {
        return offers;
    }
}
