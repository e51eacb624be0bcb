package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds one winner or announcement entry read from JSON, with the user's name and image, a reward,
 * a time, an image, a title and subtitle, info text, colors, an action and a type. getReward wraps
 * the reward in a font tag, using a color supplied by the caller. getUserName replaces a blank
 * name with "No Name".
 */
public class Winner {

    @SerializedName("reward")
    @Expose
    private String reward;
    @SerializedName("u_n")
    @Expose
    private String userName;
    @SerializedName("u_i")
    @Expose
    private String userImage;
    @SerializedName("time")
    @Expose
    private int time;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("user_id")
    @Expose
    private int userId;
    /**
     * Starts as an empty string, so the getter returns "" rather than null when "title" is
     * missing. subTitle and info work the same way.
     */
    @SerializedName("title")
    @Expose
    private String title = "";
    @SerializedName("sub_title")
    @Expose
    private String subTitle = "";
    @SerializedName("info")
    @Expose
    private String info = "";
    /**
     * Defaults to 1 when "b_time" is absent.
     */
    @SerializedName("b_time")
    @Expose
    private int blockTime = 1;
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("title_c")
    @Expose
    private String titleC;
    @SerializedName("text_c")
    @Expose
    private String textC;
    @SerializedName("type")
    @Expose
    private int type;

    public String getTextC() {
        return textC;
    }

    public String getTitleC() {
        return titleC;
    }

    public int getBlockTime() {
        return blockTime;
    }

    public String getColor() {
        return color;
    }

    public String getAction() {
        return action;
    }

    public String getInfo() {
        return info;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public String getReward(String color) {
        // Builds an HTML fragment. For example, color "#FF0000" with reward "50 Gold" gives <font
        // color="#FF0000">50 Gold</font>.
        return "<font color=\"" + color + "\">" + reward + "</font>";
    }

    public String getImage() {
        return image;
    }

    public int getTime() {
        return time;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserName() {
        // Uses the same rule as User.getName. Null, the text "null" and empty all become "No
        // Name", and that value is stored back into the field.
        if (userName == null || userName.equals("null") || userName.equals("")){
            this.userName = "No Name";
        }
        return userName;
    }
}
