/*
 * Wraps a ready flag, an int price and a list of Game entries read from JSON. games starts empty,
 * so a missing key yields an empty list when the object is built through the default constructor.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GameDash {

    @SerializedName("is_ready")
    @Expose
    private boolean isReady;
    @SerializedName("price")
    @Expose
    private int price;
    @SerializedName("games")
    @Expose
    private List<Game> games = new ArrayList<>();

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
