package com.drabetra.drabetra.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds one task record of an offer: its click, offer and event ids, status code, first and last
 * local timestamps, numeric reward, type, times count and an optional nested event. MOffer
 * searches these records by eventId and times, and treats a task as a finished download by reading
 * type and status. Only the event can be changed after parsing, through setEvent.
 */
public class MOfferTask {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("offer_id")
    private int offerId;
    @Expose
    @SerializedName("click_id")
    private int clickId;
    @Expose
    @SerializedName("event_id")
    private int eventId;
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("local_first_time")
    private long localFirstTime;
    @Expose
    @SerializedName("local_last_time")
    private long localLastTime;
    /**
     * A double, unlike the string rewards on MOffer and MOfferEvent.
     */
    @Expose
    @SerializedName("reward")
    private double reward;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("times")
    private int times;

    public MOfferEvent getEvent() {
        return event;
    }

    /**
     * Can be filled from a nested "event" object in the JSON or attached later with setEvent;
     * nothing else links it to eventId.
     */
    @Expose
    @SerializedName("event")
    private MOfferEvent event;

    public int getId() {
        return id;
    }

    public int getClickId() {
        return clickId;
    }

    public void setEvent(MOfferEvent event) {
        this.event = event;
    }

    public int getStatus() {
        return status;
    }

    public int getOfferId() {
        return offerId;
    }

    public int getEventId() {
        return eventId;
    }

    public int getTimes() {
        return times;
    }

    public double getReward() {
        return reward;
    }

    public long getLocalFirstTime() {
        return localFirstTime;
    }

    public long getLocalLastTime() {
        return localLastTime;
    }

    public String getType() {
        return type;
    }
}
