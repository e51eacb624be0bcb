package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One store tab: the ids of its products in order, whether it shows the wish bookmark (bm) and
 * its grid columns (g, 1 = full-width rows).
 */
public class ProductTab {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("ids")
    @Expose
    private List<Integer> ids = new ArrayList<>();
    @SerializedName("bm")
    @Expose
    private boolean bookmark;
    @SerializedName("g")
    @Expose
    private int grid = 1;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Integer> getIds() {
        return ids;
    }

    public boolean isBookmark() {
        return bookmark;
    }

    public int getGrid() {
        return grid;
    }
}
