/*
 * Holds a single string read from the JSON key packed, with a getter and setter and no processing.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Illegal {
    @SerializedName("packed")
    @Expose
    private String packed;

    public String getPacked() {
        return packed;
    }

    public void setPacked(String packed) {
        this.packed = packed;
    }
}
