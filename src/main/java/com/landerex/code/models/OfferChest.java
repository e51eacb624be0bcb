/*
 * Reply to a chest request: a success flag and the rewards. rewards starts as an empty list, so it
 * stays empty when the key is absent.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OfferChest {

    @SerializedName("suc")
    @Expose
    private boolean suc;
    @SerializedName("rewards")
    @Expose
    private List<Reward> rewards = new ArrayList<>();

    public boolean isSuc() {
        return suc;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

}
