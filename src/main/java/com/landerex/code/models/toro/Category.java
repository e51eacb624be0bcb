/*
 * Gson model for an object whose JSON keys are "1" through "10", each mapped to one string slot;
 * getCats joins the slots that are present into one space-separated string, and the getters expose
 * each slot unchanged.
 */
package com.landerex.code.models.toro;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {
    /**
     * A slot stays null when its key is missing from the JSON, and getCats skips nulls.
     */
    @Expose
    @SerializedName("1")
    private String category1;
    @Expose
    @SerializedName("2")
    private String category2;
    @Expose
    @SerializedName("3")
    private String category3;
    @Expose
    @SerializedName("4")
    private String category4;
    @Expose
    @SerializedName("5")
    private String category5;
    @Expose
    @SerializedName("6")
    private String category6;
    @Expose
    @SerializedName("7")
    private String category7;
    @Expose
    @SerializedName("8")
    private String category8;
    @Expose
    @SerializedName("9")
    private String category9;
    @Expose
    @SerializedName("10")
    private String category10;

    /**
     * Slots are read in key order, and each present one gets a leading space. For example, slots 1
     * = "a" and 3 = "b" give " a b". With no slots set the result is "", and with any set it
     * starts with a space.
     */
    public String getCats() {
        String cats = "";

        // Plain assignment equals appending here, because cats is still "" at this point.
        if (category1 != null) cats = " " + category1;
        if (category2 != null) cats = cats + " " + category2;
        if (category3 != null) cats = cats + " " + category3;
        if (category4 != null) cats = cats + " " + category4;
        if (category5 != null) cats = cats + " " + category5;
        if (category6 != null) cats = cats + " " + category6;
        if (category7 != null) cats = cats + " " + category7;
        if (category8 != null) cats = cats + " " + category8;
        if (category9 != null) cats = cats + " " + category9;
        if (category10 != null) cats = cats + " " + category10;

        return cats;
    }

    public String getCategory1() {
        return category1;
    }

    public String getCategory2() {
        return category2;
    }

    public String getCategory3() {
        return category3;
    }

    public String getCategory4() {
        return category4;
    }

    public String getCategory5() {
        return category5;
    }

    public String getCategory6() {
        return category6;
    }

    public String getCategory7() {
        return category7;
    }

    public String getCategory8() {
        return category8;
    }

    public String getCategory9() {
        return category9;
    }

    public String getCategory10() {
        return category10;
    }
}
