/*
 * Describes one machine read from JSON: price, gold, period, hour, period and monthly maxima with
 * tip counterparts, and a nested UserMachine record. The numeric fields are boxed Integers, so an
 * absent key leaves null and unboxing it throws NullPointerException. timeText and userMachine are
 * the only fields with setters, and getImage derives its value from id through AppUrl.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landerex.code.helper.AppUrl;

public class Machine {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("price")
    @Expose
    private Integer price;
    @SerializedName("gold")
    @Expose
    private Integer gold;
    @SerializedName("period")
    @Expose
    private Integer period;
    @SerializedName("hour")
    @Expose
    private Integer hour;
    @SerializedName("period_max")
    @Expose
    private Integer periodMax;
    @SerializedName("monthly_max")
    @Expose
    private Integer monthlyMax;
    @SerializedName("period_max_tip")
    @Expose
    private Integer periodMaxTip;
    @SerializedName("monthly_max_tip")
    @Expose
    private Integer monthlyMaxTip;
    @SerializedName("user_machine")
    @Expose
    private UserMachine userMachine;
    @Expose(serialize = false)
    private String timeText="";

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public String getTimeText() {
        return timeText;
    }

    public Integer getId() {
        return id;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getGold() {
        return gold;
    }

    public Integer getPeriod() {
        return period;
    }

    public Integer getHour() {
        return hour;
    }

    public UserMachine getUserMachine() {
        return userMachine;
    }

    public Integer getPeriodMax() {
        return periodMax;
    }

    public Integer getMonthlyMax() {
        return monthlyMax;
    }

    public Integer getPeriodMaxTip() {
        return periodMaxTip;
    }

    public Integer getMonthlyMaxTip() {
        return monthlyMaxTip;
    }

    /**
     * Not stored: each call passes the current id to AppUrl.getMachineImage.
     */
    public String getImage() {
       return AppUrl.getMachineImage(id);
    }

    public void setUserMachine(UserMachine userMachine) {
        this.userMachine = userMachine;
    }
}
