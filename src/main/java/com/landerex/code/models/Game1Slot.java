/*
 * Describes one Game1 slot read from JSON: its ids, an item id, x and y coordinates, a total, and
 * ten separate worm counts keyed worm_1 through worm_10. Every field is a primitive int with a
 * getter and no setter, so values come only from deserialization and default to 0 when a key is
 * absent.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Game1Slot {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("slot_id")
    @Expose
    private int slotId;
    @SerializedName("item_id")
    @Expose
    private int itemId;
    @SerializedName("x")
    @Expose
    private int x;
    @SerializedName("y")
    @Expose
    private int y;
    /**
     * total is kept as sent; nothing in this class ties it to the worm counts.
     */
    @SerializedName("total")
    @Expose
    private int total;
    /**
     * The ten counts are separate fields rather than an array, so code that needs all of them
     * calls the ten getters in turn. Adding an eleventh count needs a new field, annotation and
     * getter.
     */
    @SerializedName("worm_1")
    @Expose
    private int worm1;
    @SerializedName("worm_2")
    @Expose
    private int worm2;
    @SerializedName("worm_3")
    @Expose
    private int worm3;
    @SerializedName("worm_4")
    @Expose
    private int worm4;
    @SerializedName("worm_5")
    @Expose
    private int worm5;
    @SerializedName("worm_6")
    @Expose
    private int worm6;
    @SerializedName("worm_7")
    @Expose
    private int worm7;
    @SerializedName("worm_8")
    @Expose
    private int worm8;
    @SerializedName("worm_9")
    @Expose
    private int worm9;
    @SerializedName("worm_10")
    @Expose
    private int worm10;

    public int getItemId() {
        return itemId;
    }

    public int getWorm1() {
        return worm1;
    }

    public int getWorm2() {
        return worm2;
    }

    public int getWorm3() {
        return worm3;
    }

    public int getWorm4() {
        return worm4;
    }

    public int getWorm5() {
        return worm5;
    }

    public int getWorm6() {
        return worm6;
    }

    public int getWorm7() {
        return worm7;
    }

    public int getWorm8() {
        return worm8;
    }

    public int getWorm9() {
        return worm9;
    }

    public int getWorm10() {
        return worm10;
    }

    public int getId() {
        return id;
    }

    public int getSlotId() {
        return slotId;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getTotal() {
        return total;
    }
}
