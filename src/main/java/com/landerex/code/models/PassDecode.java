/*
 * JSON model for a decode record: texts, an image URL, prices, the current and last User, and
 * status flags. ResponseMessage carries it in its decode field. There are no setters; every getter
 * returns the parsed value.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PassDecode {

    @SerializedName("info")
    @Expose
    private String info;
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * isGame and isEnd are boxed Boolean, so a missing key leaves them null and their getters
     * return null. Unboxing them in a condition then throws NullPointerException.
     */
    @SerializedName("is_game")
    @Expose
    private Boolean isGame;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("is_end")
    @Expose
    private Boolean isEnd;
    @SerializedName("img_url")
    @Expose
    private String imgUrl;
    @SerializedName("last_user")
    @Expose
    private User lastUser;
    /**
     * Both prices are boxed Integer and stay null when the reply omits them.
     */
    @SerializedName("price_gg")
    @Expose
    private Integer priceGg;
    @SerializedName("price_tip")
    @Expose
    private Integer priceTip;
    @SerializedName("user")
    @Expose
    private User user;
    /**
     * isWinner and isEvent are primitive, so they read false when absent.
     */
    @SerializedName("is_winner")
    @Expose
    private boolean isWinner;
    @SerializedName("info_pass")
    @Expose
    private String infoPass;
    @SerializedName("is_event")
    @Expose
    private boolean isEvent;

    public boolean isEvent() {
        return isEvent;
    }

    public String getInfoPass() {
        return infoPass;
    }

    public boolean isWinner() {
        return isWinner;
    }

    public User getUser() {
        return user;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Integer getId() {
        return id;
    }

    public Boolean isEnd() {
        return isEnd;
    }

    public Integer getPriceGg() {
        return priceGg;
    }

    public Integer getPriceTip() {
        return priceTip;
    }

    public User getLastUser() {
        return lastUser;
    }

    public String getTitle() {
        return title;
    }

    public Boolean isGame() {
        return isGame;
    }

    public String getInfo() {
        return info;
    }
}
