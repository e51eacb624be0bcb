/*
 * Read-only Gson model mapping the short JSON keys t and u to an integer type and a URL string.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Back {

    @SerializedName("t")
    @Expose
    private int type;
    @SerializedName("u")
    @Expose
    private String url;

    public int getType() {
        return type;
    }


    public String getUrl() {
        return url;
    }


}
