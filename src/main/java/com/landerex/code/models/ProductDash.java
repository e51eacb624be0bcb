/*
 * Store reply holding product tabs and products. Both lists start empty, so a reply missing either
 * key gives an empty list instead of null.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductDash {

    @SerializedName("tabs")
    @Expose
    private List<ProductTab> tabs = new ArrayList<>();
    @SerializedName("products")
    @Expose
    private List<Product> products = new ArrayList<>();

    public List<ProductTab> getTabs() {
        return tabs;
    }

    public List<Product> getProducts() {
        return products;
    }
}
