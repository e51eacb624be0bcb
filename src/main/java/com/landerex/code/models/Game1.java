/*
 * Models one Game1 round as read from JSON: counts, prices in gg and tip, collected amounts, an
 * end time, join and gold flags, and lists of slots, user slots, user rewards and game items. The
 * scalar fields and the slots and userSlots lists also have setters, so callers can update a
 * loaded round in place. userRewards and gameItems have getters only. The list fields start empty,
 * so when Gson builds the object with the implicit no-argument constructor, a missing key leaves
 * an empty list instead of null.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Game1 {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("count")
    @Expose
    private int count;
    @SerializedName("slot")
    @Expose
    private int slot;
    @SerializedName("price_gg")
    @Expose
    private int priceGg;
    @SerializedName("price_tip")
    @Expose
    private int priceTip;
    @SerializedName("collected_gg")
    @Expose
    private int collectedGg;
    @SerializedName("collected_tip")
    @Expose
    private int collectedTip;
    /**
     * Stored as a plain int, so it is kept exactly as the server sends it, with no conversion to a
     * date or duration.
     */
    @SerializedName("end_time")
    @Expose
    private int endTime;
    @SerializedName("price_is_gold")
    @Expose
    private boolean priceIsGold;
    @SerializedName("can_join")
    @Expose
    private boolean canJoin;
    @SerializedName("user_reward_count")
    @Expose
    private int userRewardCount;
    @SerializedName("user_count")
    @Expose
    private int userCount;
    @SerializedName("reward_gg")
    @Expose
    private int rewardGg;
    /**
     * slots, userSlots and userRewards share the Game1Slot type and differ only by their JSON key.
     */
    @SerializedName("slots")
    @Expose
    private List<Game1Slot> slots = new ArrayList<>();
    @SerializedName("user_slots")
    @Expose
    private List<Game1Slot> userSlots = new ArrayList<>();
    @SerializedName("user_rewards")
    @Expose
    private List<Game1Slot> userRewards = new ArrayList<>();
    /**
     * Typed as ResponseMessage rather than Game1Slot, so these entries are read with that class's
     * own fields.
     */
    @SerializedName("game_items")
    @Expose
    private List<ResponseMessage> gameItems = new ArrayList<>();

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object; the
     * other list getters behave the same way.
     */
    public List<ResponseMessage> getGameItems() {
        return gameItems;
    }

    public int getUserRewardCount() {
        return userRewardCount;
    }

    public int getRewardGg() {
        return rewardGg;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public int getSlot() {
        return slot;
    }

    public int getPriceGg() {
        return priceGg;
    }

    public int getPriceTip() {
        return priceTip;
    }

    public int getCollectedGg() {
        return collectedGg;
    }

    public int getCollectedTip() {
        return collectedTip;
    }

    public int getEndTime() {
        return endTime;
    }

    public boolean isPriceIsGold() {
        return priceIsGold;
    }

    public boolean isCanJoin() {
        return canJoin;
    }

    public int getUserCount() {
        return userCount;
    }

    public List<Game1Slot> getSlots() {
        return slots;
    }

    public List<Game1Slot> getUserSlots() {
        return userSlots;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setPriceGg(int priceGg) {
        this.priceGg = priceGg;
    }

    public void setPriceTip(int priceTip) {
        this.priceTip = priceTip;
    }

    public void setCollectedGg(int collectedGg) {
        this.collectedGg = collectedGg;
    }

    public void setCollectedTip(int collectedTip) {
        this.collectedTip = collectedTip;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setPriceIsGold(boolean priceIsGold) {
        this.priceIsGold = priceIsGold;
    }

    public void setCanJoin(boolean canJoin) {
        this.canJoin = canJoin;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRewardGg(int rewardGg) {
        this.rewardGg = rewardGg;
    }

    /**
     * Replaces the list reference outright. Passing null makes getSlots return null, and
     * setUserSlots works the same way.
     */
    public void setSlots(List<Game1Slot> slots) {
        this.slots = slots;
    }

    public void setUserSlots(List<Game1Slot> userSlots) {
        this.userSlots = userSlots;
    }

    public List<Game1Slot> getUserRewards() {
        return userRewards;
    }
}
