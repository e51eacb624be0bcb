/*
 * Holds one user extra record from JSON. It carries its id, owning user, a type string, an ItWas
 * object, collected and ready counts, the control and finish times, a purchase id, a Product and
 * an ownership flag. Every field has both a getter and a setter except itWas, which is read-only,
 * so callers can adjust a parsed record or build one locally. Boxed Integer fields come out null
 * when their JSON key is missing. The exceptions are collected and ready, which start at 0. Any
 * caller that unboxes the other Integer fields must check them for null first.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserExtra {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("it_was")
    @Expose
    private ItWas itWas;
    /**
     * Starts at 0 so that getCollected returns 0 rather than null when "collected" is absent. The
     * ready field works the same way.
     */
    @SerializedName("collected")
    @Expose
    private Integer collected = 0;
    @SerializedName("last_control")
    @Expose
    private Integer lastControl;
    @SerializedName("finish_time")
    @Expose
    private Integer finishTime;
    @SerializedName("ready")
    @Expose
    private Integer ready = 0;
    @SerializedName("purchase_id")
    @Expose
    private Integer purchaseId;
    @SerializedName("product")
    @Expose
    private Product product;
    /**
     * Read from "is_owned". It is false when the key is missing, and setOwned can overwrite it.
     */
    @SerializedName("is_owned")
    @Expose
    private boolean isOwned;

    public ItWas getItWas() {
        return itWas;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setOwned(boolean owned) {
        isOwned = owned;
    }

    public boolean isOwned() {
        return isOwned;
    }

    public Product getProduct() {
        return product;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getCollected() {
        return collected;
    }

    public void setCollected(Integer collected) {
        this.collected = collected;
    }

    public Integer getReady() {
        return ready;
    }

    public void setReady(Integer ready) {
        this.ready = ready;
    }

    public Integer getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(Integer purchaseId) {
        this.purchaseId = purchaseId;
    }

    public Integer getLastControl() {
        return lastControl;
    }

    public void setLastControl(Integer lastControl) {
        this.lastControl = lastControl;
    }

    public Integer getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Integer finishTime) {
        this.finishTime = finishTime;
    }
}
