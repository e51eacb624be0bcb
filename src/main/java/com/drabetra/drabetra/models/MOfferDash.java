/*
 * Holds the top-level reply Gson parses from a JSON response about offers. It carries a success
 * flag, a message, a debug flag, one single offer, three offer lists (all, in progress,
 * completed), an offer action string, an offer user id and a list of strings under "cts". If a key
 * is missing from the JSON, its field keeps the default set here: false, 0 or an empty list.
 */
package com.drabetra.drabetra.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MOfferDash {

    @Expose
    @SerializedName("offer")
    private MOffer offer;
    @Expose
    @SerializedName("debug")
    private boolean debug = false;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("suc")
    private boolean suc = false;
    @Expose
    @SerializedName("offers")
    private List<MOffer> offers = new ArrayList<>();
    @Expose
    @SerializedName("in_progress")
    private List<MOffer> inProgress = new ArrayList<>();
    @Expose
    @SerializedName("completed")
    private List<MOffer> completed = new ArrayList<>();
    @Expose
    @SerializedName("offer_action")
    private String offerAction;

    public MOffer getOffer() {
        return offer;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isSuc() {

        return suc;
    }

    public String getMessage() {
        return message;
    }

    public List<MOffer> getOffers() {
        return offers;
    }

    public List<MOffer> getInProgress() {
        return inProgress;
    }


    public List<MOffer> getCompleted() {
        return completed;
    }

    /**
     * Replaces the list reference itself, so later getOffers calls return the caller's list.
     */
    public void setOffers(List<MOffer> offers) {
        this.offers = offers;
    }

    public String getOfferAction() {
        return offerAction;
    }

    /**
     * Declared after the getters, but Gson maps it the same as the fields above. It stays 0 when
     * "offer_user_id" is absent.
     */
    @SerializedName("offer_user_id")
    @Expose
    private int offerUserId = 0;

    public int getOfferUserId() {
        return offerUserId;
    }

    @SerializedName("cts")
    @Expose
    private List<String> cts = new ArrayList<>();

    public List<String> getCts() {
        return cts;
    }
}
