/*
 * Gson-mapped mission record: each annotated field takes the JSON key named in its
 * @SerializedName. The two non-serialized fields hold screen state that callers attach after
 * parsing. Boxed Integer fields are null when their key is missing, while int and boolean fields
 * fall back to 0 and false. getItem creates an empty MissionItem on first call when the JSON had
 * none, so callers can read progress without a null check.
 */
package com.landerex.code.models;

import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mission {

    /**
     * id and firstId are boxed, so a missing key yields null, and unboxing them into an int throws
     * NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("first_id")
    @Expose
    private Integer firstId;

    @SerializedName("level")
    @Expose
    private int level;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("info")
    @Expose
    private String info;
    @SerializedName("reward_gg")
    @Expose
    private Integer rewardGg;
    @SerializedName("reward_xp")
    @Expose
    private Integer rewardXp;
    @SerializedName("reward_tip")
    @Expose
    private Integer rewardTip;
    @SerializedName("is_available")
    @Expose
    private boolean isAvailable;
    @SerializedName("day_login")
    @Expose
    private Integer dayLogin;
    @SerializedName("day")
    @Expose
    private Integer day;
    @SerializedName("is_repeat")
    @Expose
    private boolean isRepeat;
    @SerializedName("available_note")
    @Expose
    private String availableNote;
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("day_register")
    @Expose
    private Integer dayRegister;
    @SerializedName("is_sum")
    @Expose
    private boolean isSum;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("item")
    @Expose
    private MissionItem item;
    @SerializedName("hour")
    @Expose
    private Integer hour;
    @SerializedName("tip")
    @Expose
    private Integer tip;


    @Expose(serialize = false)
    private String timeText = null;
    @Expose(serialize = false)
    private TextView textView;


    public String getAction() {
        return action;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public String getTimeText() {
        return timeText;
    }

    public Integer getDayLogin() {
        return dayLogin;
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public boolean isSum() {
        return isSum;
    }

    public String getAvailableNote() {
        return availableNote;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public Integer getHour() {
        return hour;
    }

    public Integer getId() {
        return id;
    }

    public Integer getTip() {
        return tip;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public Integer getFirstId() {
        return firstId;
    }

    public Integer getDay() {
        return day;
    }

    public Integer getDayRegister() {
        return dayRegister;
    }

    public Integer getRewardGg() {
        return rewardGg;
    }

    public Integer getRewardTip() {
        return rewardTip;
    }

    /**
     * Returns the reward_xp value under a shorter getter name.
     */
    public Integer getXp() {
        return rewardXp;
    }

    /**
     * Replaces a null item with a new MissionItem whose counters are 0 and whose isOk is false,
     * and keeps it. Repeated calls therefore return the same instance, and a later serialization
     * includes it.
     */
    public MissionItem getItem() {
        if(item == null){
            item = new MissionItem();
        }
        return item;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }
}
