/*
 * Store product parsed from JSON, plus four plain fields that callers fill: a stock flag, a
 * reduced flag, and display strings for the price and the reduced price. setPrice pads the price
 * with a space on each side only when a reduced price is already set. setReducedPrice therefore
 * has to run before setPrice for the padding to apply.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Product {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("group_id")
    @Expose
    private int groupId;
    @SerializedName("gold")
    @Expose
    private int gold;
    /**
     * Defaults to -1, so a product sent without stock_level differs from one sent with level 0.
     */
    @SerializedName("stock_level")
    @Expose
    private int stockLevel = -1;
    @SerializedName("dia")
    @Expose
    private int dia;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("info")
    @Expose
    private String info;
    @SerializedName("sku")
    @Expose
    private String sku;
    @SerializedName("sku_reduced")
    @Expose
    private String skuReduced;
    /**
     * isGlobal is boxed and returns null when the key is missing. isSubs and isMonthly are
     * primitive, so their Boolean getters never return null.
     */
    @SerializedName("is_global")
    @Expose
    private Boolean isGlobal;
    @SerializedName("is_subs")
    @Expose
    private boolean isSubs;
    @SerializedName("is_monthly")
    @Expose
    private boolean isMonthly;
    @SerializedName("img_url")
    @Expose
    private String imgUrl;


    private boolean isReduced;
    private boolean haveStock = false;
    private String price = null;
    private String reducedPrice = null;

    public boolean isHaveStock() {
        return haveStock;
    }

    public void setHaveStock(boolean haveStock) {
        this.haveStock = haveStock;
    }

    public int getStockLevel(){
        return stockLevel;
    }

    public int getGroupId() {
        return groupId;
    }

    public Boolean isSubs() {
        return isSubs;
    }

    public Boolean isMonthly() {
        return isMonthly;
    }

    public String getPrice() {
        return price;
    }

    public String getReducedPrice() {
        return reducedPrice;
    }

    public void setReducedPrice(String reducedPrice) {
        this.reducedPrice = reducedPrice;
    }

    /**
     * Example: after setReducedPrice("4.99"), setPrice("9.99") stores " 9.99 ". With reducedPrice
     * still null it stores "9.99" unchanged, and a null price is stored as null in both cases.
     */
    public void setPrice(String price) {
        if(price != null && reducedPrice != null) {
            this.price = " " + price + " ";
        }else{
            this.price = price;
        }
    }

    public int getId() {
        return id;
    }

    public int getGold() {
        return gold;
    }

    public int getDia() {
        return dia;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getSku() {
        return sku;
    }

    public String getSkuReduced() {
        return skuReduced;
    }

    public Boolean isGlobal() {
        return isGlobal;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Boxes the primitive flag, so it returns false, never null, until setReduced is called.
     */
    public Boolean getIsReduced(){
        return isReduced;
    }

    public void setReduced(boolean reduced) {
        isReduced = reduced;
    }
}
