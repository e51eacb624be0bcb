/*
 * Wraps a list of Illegal entries under the key posts. The list starts null, so callers must check
 * for null before iterating.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IllegalArray {
    @SerializedName("posts")
    @Expose
    private List<Illegal> posts = null;

    public List<Illegal> getPosts() {
        return posts;
    }

    public void setPosts(List<Illegal> posts) {
        this.posts = posts;
    }
}
