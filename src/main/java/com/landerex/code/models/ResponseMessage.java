/*
 * General server reply parsed from JSON: a success flag, numeric values, message texts, and
 * optional nested Reward, User, PassDecode and Game1 objects. Primitive fields read 0, false or
 * 0.0 when absent. The strings, the nested objects and sig stay null, so callers need null checks
 * before using them. There are no setters; each getter returns the parsed field.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseMessage {

    @SerializedName("suc")
    @Expose
    private boolean suc;

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("count")
    @Expose
    private int count;
    @SerializedName("gg")
    @Expose
    private int gg;
    @SerializedName("tip")
    @Expose
    private int tip;

    @SerializedName("one_more")
    @Expose
    private boolean oneMore;
    /**
     * factor is a float read directly from the JSON number.
     */
    @SerializedName("factor")
    @Expose
    private float factor;
    /**
     * Keeps the underscore name v_tr, and its getter getV_tr follows it.
     */
    @SerializedName("v_tr")
    @Expose
    private String v_tr;

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("button")
    @Expose
    private String button;

    @SerializedName("info")
    @Expose
    private String info;
    @SerializedName("reward")
    @Expose
    private Reward reward;
    @SerializedName("user")
    @Expose
    private User user;
    /**
     * Unlike the other numbers, sig is boxed, so null marks a reply that did not send it.
     */
    @SerializedName("sig")
    @Expose
    private Integer sig;

    @SerializedName("decode")
    @Expose
    private PassDecode decode;
    @SerializedName("game1")
    @Expose
    private Game1 game1;

    public int getId() {
        return id;
    }

    public float getFactor() {
        return factor;
    }

    public Game1 getGame1() {
        return game1;
    }

    public int getGg() {
        return gg;
    }

    public int getTip() {
        return tip;
    }

    public PassDecode getDecode() {
        return decode;
    }

    public String getInfo() {
        return info;
    }

    public String getAction() {
        return action;
    }

    public String getButton() {
        return button;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Reward getReward() {
        return reward;
    }

    public boolean isOneMore() {
        return oneMore;
    }

    public String getV_tr() {
        return v_tr;
    }

    public boolean isSuc() {
        return suc;
    }

    public int getCount() {
        return count;
    }

    public User getUser(){
        return user;
    }

    public Integer getSig() {
        return sig;
    }
}
