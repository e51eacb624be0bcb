/*
 * One offer-wall entry as read from JSON: identifiers, display texts, level and rate numbers, a
 * sort value and several flags. Nothing is computed here. Each getter returns its field as parsed,
 * and the class has no setters, so an entry never changes after parsing.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfferWall {

    /**
     * String fields are null when their key is missing from the JSON.
     */
    @SerializedName("ad_id")
    @Expose
    private String adId;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("sub_title")
    @Expose
    private String subTitle;
    @SerializedName("firm")
    @Expose
    private String firm;
    /**
     * The int fields for status, the two levels, sort and the three rates read 0 when absent.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("user_level")
    @Expose
    private int userLevel;
    @SerializedName("offer_level")
    @Expose
    private int offerLevel;
    @SerializedName("sort")
    @Expose
    private int sort;
    @SerializedName("for_you")
    @Expose
    private boolean forYou;
    @SerializedName("offer_rate")
    @Expose
    private int offerRate;
    @SerializedName("user_rate")
    @Expose
    private int userRate;
    /**
     * totalRate is read from its own key and is not derived from offerRate and userRate.
     */
    @SerializedName("total_rate")
    @Expose
    private int totalRate;
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("key_1")
    @Expose
    private String key1;
    @SerializedName("offer_have_promotion")
    @Expose
    private boolean offerHavePromotion;
    @SerializedName("placement")
    @Expose
    private String placement;
    /**
     * The explicit false matches the default, so an entry without top_reward reads as not a top
     * reward.
     */
    @SerializedName("top_reward")
    @Expose
    private boolean topReward = false;

    public String getPlacement() {
        return placement;
    }

    public boolean isTopReward() {
        return topReward;
    }

    public String getAction() {
        return action;
    }

    public String getAdId() {
        return adId;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getFirm() {
        return firm;
    }

    public int getStatus() {
        return status;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public int getOfferLevel() {
        return offerLevel;
    }

    public int getSort() {
        return sort;
    }

    public boolean isForYou() {
        return forYou;
    }

    public int getOfferRate() {
        return offerRate;
    }

    public int getUserRate() {
        return userRate;
    }

    public int getTotalRate() {
        return totalRate;
    }

    public String getKey1() {
        return key1;
    }

    public boolean isOfferHavePromotion() {
        return offerHavePromotion;
    }
}
