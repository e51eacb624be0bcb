/*
 * Describes one day's reward as four ints read from the JSON keys day, gg, tip and key. It has no
 * setters and no explicit constructors, so values come only from deserialization and default to 0
 * when a key is missing.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DailyReward {

    @SerializedName("day")
    @Expose
    private int day;
    @SerializedName("gg")
    @Expose
    private int gg;
    @SerializedName("tip")
    @Expose
    private int tip;
    @SerializedName("key")
    @Expose
    private int key;

    public int getDay() {
        return day;
    }

    public int getGg() {
        return gg;
    }

    public int getTip() {
        return tip;
    }

    public int getKey() {
        return key;
    }
}
