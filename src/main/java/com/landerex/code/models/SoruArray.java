/*
 * Wrapper for a posts list of Soru. Unlike the lists that start empty, this one starts null, so a
 * reply without posts yields null.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SoruArray {

    @SerializedName("posts")
    @Expose
    private List<Soru> posts = null;

    public List<Soru> getPosts() {
        return posts;
    }

    public void setPosts(List<Soru> posts) {
        this.posts = posts;
    }

}
