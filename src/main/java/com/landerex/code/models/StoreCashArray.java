/*
 * Wrapper for a posts list of StoreCash. The list starts null, so callers must check getPosts for
 * null when the reply omits posts.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreCashArray {

    @SerializedName("posts")
    @Expose
    private List<StoreCash> posts = null;

    public List<StoreCash> getPosts() {
        return posts;
    }

    public void setPosts(List<StoreCash> posts) {
        this.posts = posts;
    }
}
