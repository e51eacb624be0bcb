package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Pairs an int type code with a name, read from the short JSON keys "t" and "n". Nothing sets them
 * afterwards.
 */
public class TopDash {

    @SerializedName("t")
    @Expose
    private int type;
    @SerializedName("n")
    @Expose
    private String name;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
