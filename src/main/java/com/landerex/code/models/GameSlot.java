/*
 * Has the same shape as GameDash plus an int tip: a ready flag, a price, a tip and a list of Game
 * entries. All are read-only after deserialization, and games defaults to an empty list.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GameSlot {

    @SerializedName("is_ready")
    @Expose
    private boolean isReady;
    @SerializedName("price")
    @Expose
    private int price;
    @SerializedName("tip")
    @Expose
    private int tip;
    @SerializedName("games")
    @Expose
    private List<Game> games = new ArrayList<>();

    public int getTip() {
        return tip;
    }

    public List<Game> getGames() {
        return games;
    }

    public int getPrice() {
        return price;
    }

    public boolean isReady() {
        return isReady;
    }
}
