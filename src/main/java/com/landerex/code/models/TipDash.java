/*
 * Groups the tip lists read from one JSON object: news, ready and owned lists of Tip, plus a list
 * of AutoTip. Each list starts empty, so a response that omits its key still leaves an empty list.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TipDash {

    @SerializedName("news")
    @Expose
    private List<Tip> news = new ArrayList<>();
    @SerializedName("ready")
    @Expose
    private List<Tip> ready = new ArrayList<>();
    @SerializedName("owned")
    @Expose
    private List<Tip> owned = new ArrayList<>();
    @SerializedName("auto_tips")
    @Expose
    private List<AutoTip> autoTips = new ArrayList<>();

    public List<Tip> getNews() {
        return news;
    }

    public List<Tip> getReady() {
        return ready;
    }

    public List<Tip> getOwned() {
        return owned;
    }

    public List<AutoTip> getAutoTips() {
        return autoTips;
    }
}
