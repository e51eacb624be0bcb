/*
 * Referral summary reply: offer and gg counters, a collect value, a last time, a message, and
 * three groups of users. The two user lists start empty and refAddOke starts false, so keys left
 * out of the JSON keep those values. yourRefUser stays null unless the reply sends it or
 * setYourRefUser sets it.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RefOffers {

    /**
     * Every counter field is an int and reads 0 when its key is missing.
     */
    @SerializedName("me_offers")
    @Expose
    private int meOffers;
    @SerializedName("total_ref_gg")
    @Expose
    private int totalRefGg;
    @SerializedName("refs_total_gg")
    @Expose
    private int refsTotalGg;
    @SerializedName("ref_count")
    @Expose
    private int refCount;
    @SerializedName("collect")
    @Expose
    private int collect;
    @SerializedName("last_time")
    @Expose
    private int lastTime;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("collected_all_ref_offer")
    @Expose
    private int collectedAllRefOffer;
    @SerializedName("ref_add_oke")
    @Expose
    private boolean refAddOke = false;
    /**
     * refUsers and yourRefs come from the separate keys ref_users and your_refs and are kept as
     * two lists.
     */
    @SerializedName("ref_users")
    @Expose
    private List<User> refUsers = new ArrayList<>();
    @SerializedName("your_refs")
    @Expose
    private List<User> yourRefs = new ArrayList<>();
    @SerializedName("your_ref_user")
    @Expose
    private User yourRefUser;

    public String getMessage() {
        return message;
    }

    public int getCollectedAllRefOffer() {
        return collectedAllRefOffer;
    }

    public int getRefsTotalGg() {
        return refsTotalGg;
    }

    public boolean isRefAddOke() {
        return refAddOke;
    }

    public List<User> getYourRefs() {
        return yourRefs;
    }

    public User getYourRefUser() {
        return yourRefUser;
    }

    /**
     * The only setter in this class. It lets a caller replace yourRefUser after parsing.
     */
    public void setYourRefUser(User yourRefUser) {
        this.yourRefUser = yourRefUser;
    }

    public int getRefCount() {
        return refCount;
    }

    public int getMeOffers() {
        return meOffers;
    }

    public int getLastTime() {
        return lastTime;
    }

    public int getTotalRefGg() {
        return totalRefGg;
    }

    public int getCollect() {
        return collect;
    }

    public List<User> getRefUsers() {
        return refUsers;
    }
}
