/*
 * One reward entry read from JSON: id, game type, item type, amount, lucky value and color.
 * setReward and setItemType let callers overwrite the parsed amount and item type after parsing.
 * The other fields stay as parsed.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("game_type")
    @Expose
    private int gameType;
    @SerializedName("item_type")
    @Expose
    private int itemType;
    @SerializedName("reward")
    @Expose
    private int reward;
    @SerializedName("lucky")
    @Expose
    private int lucky;
    /**
     * color is the only String field and is null when absent; the int fields read 0.
     */
    @SerializedName("color")
    @Expose
    private String color;

    public void setReward(int reward){
        this.reward = reward;
    }

    public void setItemType(int type) {
        this.itemType = type;
    }

    public int getId() {
        return id;
    }

    public int getGameType() {
        return gameType;
    }

    public int getItemType() {
        return itemType;
    }

    public int getReward() {
        return reward;
    }

    public String getColor() {
        return color;
    }

    public int getLucky(){
        return lucky;
    }
}
