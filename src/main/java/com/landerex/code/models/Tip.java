/*
 * Holds one tip as Gson reads it from JSON, with its id, counts, pass, time, ownership and a list
 * of TipItem entries. Callers fill timeText and textView after parsing. Those two fields are
 * marked so that they are not written back out. Two results depend on remaining: isFinish is true
 * once remaining is zero or below, and at that point getRightCount reports half the stored count.
 */
package com.landerex.code.models;

import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Tip {

    @SerializedName("is_event")
    @Expose
    private boolean isEvent;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("right_count")
    @Expose
    private Integer rightCount;
    @SerializedName("pass")
    @Expose
    private Integer pass;
    @SerializedName("time")
    @Expose
    private Integer time;
    @SerializedName("owned")
    @Expose
    private boolean owned;
    @SerializedName("remaining")
    @Expose
    private Integer remaining;
    @SerializedName("items")
    @Expose
    private List<TipItem> items = null;
    @Expose(serialize = false)
    private String timeText = null;
    @Expose(serialize = false)
    private TextView textView;

    public boolean isEvent(){
        return isEvent;
    }

    public void setTimeText(String timeText){
        this.timeText = timeText;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTextView(TextView textView){
        this.textView = textView;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getRightCount() {
        // The halving uses integer division. For example, rightCount 7 with remaining 0 gives 3,
        // while rightCount 7 with remaining 5 returns 7 unchanged.
        if (isFinish()){
            return rightCount / 2;
        }else {
            return rightCount;
        }
    }

    public void setRightCount(Integer rightCount) {
        this.rightCount = rightCount;
    }

    public Integer getPass() {
        return pass;
    }

    public void setPass(Integer pass) {
        this.pass = pass;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public boolean isOwned() {
        return owned;
    }

    /**
     * The Boolean argument is unboxed into the primitive field, so callers must pass a non-null
     * value.
     */
    public void setOwned(Boolean owned) {
        this.owned = owned;
    }

    public boolean isFinish(){
        // This unboxes remaining, so remaining has to be set before the call. Both 0 and negative
        // values count as finished.
        return getRemaining() <= 0;
    }

    public Integer getRemaining() {
        return remaining;
    }

    public void setRemaining(Integer remaining) {
        this.remaining = remaining;
    }

    public List<TipItem> getItems() {
        return items;
    }

    public void setItems(List<TipItem> items) {
        this.items = items;
    }

}
