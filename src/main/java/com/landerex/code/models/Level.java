/*
 * Holds a level number and an experience value as ints read from the keys lvl and xp, read-only
 * after deserialization.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Level {
    @SerializedName("lvl")
    @Expose
    private int lvl;
    @SerializedName("xp")
    @Expose
    private int xp;

    public int getLvl() {
        return lvl;
    }

    public int getXp() {
        return xp;
    }
}
