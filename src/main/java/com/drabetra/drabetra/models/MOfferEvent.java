/*
 * Describes one event of an offer as read from JSON. MOffer finds the event for a task by matching
 * this id against the task's eventId, and for some lookups this times value against a given count.
 * Rewards are kept as strings here, while MOfferTask keeps its reward as a double.
 */
package com.drabetra.drabetra.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MOfferEvent {
    /**
     * Read from the JSON key "_order", with the underscore.
     */
    @Expose
    @SerializedName("_order")
    private int order;
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("offer_id")
    private int offerId;
    @Expose
    @SerializedName("times")
    private int times;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * Both period values are read as longs, and no method here computes with them.
     */
    @Expose
    @SerializedName("period_time")
    private long periodTime;
    @Expose
    @SerializedName("period_stack_time")
    private long periodStackTime;
    @Expose
    @SerializedName("reward")
    private String reward;
    @Expose
    @SerializedName("total_reward")
    private String totalReward;

    public int getId() {
        return id;
    }

    public int getOfferId() {
        return offerId;
    }

    public String getType() {
        return type;
    }

    public int getTimes() {
        return times;
    }

    public long getPeriodTime() {
        return periodTime;
    }

    public long getPeriodStackTime() {
        return periodStackTime;
    }

    public String getReward() {
        return reward;
    }

    public String getTotalReward() {
        return totalReward;
    }

    public int getOrder() {
        return order;
    }
}
