/*
 * Wraps a list of Inbox entries under the key posts; the list stays null until it is set or
 * deserialized.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InboxArray {
    @SerializedName("posts")
    @Expose
    private List<Inbox> posts = null;

    public List<Inbox> getPosts() {
        return posts;
    }

    public void setPosts(List<Inbox> posts) {
        this.posts = posts;
    }
}
