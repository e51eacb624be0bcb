/*
 * Wrapper for a posts list of Store. The list starts null, so a reply without posts leaves
 * getPosts returning null.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreArray {

    @SerializedName("posts")
    @Expose
    private List<Store> posts = null;

    public List<Store> getPosts() {
        return posts;
    }

    public void setPosts(List<Store> posts) {
        this.posts = posts;
    }

}
