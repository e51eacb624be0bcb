/*
 * Top-level offer-wall reply: an optional message, the OfferWall entries and a list of tip
 * strings.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OfferWallDash {

    @SerializedName("message")
    @Expose
    private String message = null;
    /**
     * Both lists start empty, so a reply without offerwalls or tips yields empty lists rather than
     * null. message stays null when missing.
     */
    @SerializedName("offerwalls")
    @Expose
    private List<OfferWall> offerWalls = new ArrayList<>();
    @SerializedName("tips")
    @Expose
    private List<String> tips = new ArrayList<>();

    public List<String> getTips() { return tips;    }

    public List<OfferWall> getOfferWalls() {
        return offerWalls;
    }

    public String getMessage() {
        return message;
    }
}
