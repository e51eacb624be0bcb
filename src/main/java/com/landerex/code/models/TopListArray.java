package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "posts" JSON array as a list of TopList. The list stays null until it is parsed or set
 * through setPosts.
 */
public class TopListArray {
    @SerializedName("posts")
    @Expose
    private List<TopList> posts = null;

    public List<TopList> getPosts() {
        return posts;
    }

    public void setPosts(List<TopList> posts) {
        this.posts = posts;
    }
}
