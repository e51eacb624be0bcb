/*
 * Holds one entry of the offers list that Gson builds from the OfferToro reply, reading each field
 * from the JSON key named in its @SerializedName. There are no setters, so parsing is the only way
 * values arrive. A key missing from the reply leaves its string or Category field null and amount
 * 0, and the getters hand these back unchanged.
 */
package com.landerex.code.models.toro;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One OfferToro offer; amount is the reward in gold.
 */
public class Offer {
    @SerializedName("offer_id")
    @Expose
    private String offerId;
    @SerializedName("offer_name")
    @Expose
    private String offerName;
    @SerializedName("offer_desc")
    @Expose
    private String offerDesc;
    @SerializedName("disclaimer")
    @Expose
    private String disclaimer;
    /**
     * Read as a JSON number; an offer without it counts as 0 gold.
     */
    @SerializedName("amount")
    @Expose
    private int amount;
    @SerializedName("platform")
    @Expose
    private String platform;
    @SerializedName("category")
    @Expose
    private Category category;
    @SerializedName("image_url_220x124")
    @Expose
    private String imageUrl220x124;
    @SerializedName("offer_url_easy")
    @Expose
    private String offerUrlEasy;

    public String getOfferId() {
        return offerId;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getOfferDesc() {
        return offerDesc;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public int getAmount() {
        return amount;
    }

    public String getPlatform() {
        return platform;
    }

    public Category getCategory() {
        return category;
    }

    public String getImageUrl220x124() {
        return imageUrl220x124;
    }

    public String getOfferUrlEasy() {
        return offerUrlEasy;
    }
}
