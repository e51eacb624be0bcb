/*
 * Describes one listed game item read from JSON. Every field has a getter, and lucky is the only
 * one with a setter, so callers can change it after loading.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Game {
    /**
     * Boxed, unlike productId and stock, so it is null when the key is absent.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("product_id")
    @Expose
    private int productId;
    @SerializedName("is_show")
    @Expose
    private boolean isShow;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("price")
    @Expose
    private double price;
    @SerializedName("video_url")
    @Expose
    private String videoUrl;
    @SerializedName("stock")
    @Expose
    private int stock;
    @SerializedName("lucky")
    @Expose
    private int lucky;

    public Integer getId() {
        return id;
    }

    /**
     * Boxes the primitive productId, so the result is never null; getStock does the same for
     * stock.
     */
    public Integer getProductId() {
        return productId;
    }

    public boolean isShow() {
        return isShow;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public Integer getStock() {
        return stock;
    }

    public int getLucky() {
        return lucky;
    }

    public void setLucky(int lucky) {
        this.lucky = lucky;
    }
}
