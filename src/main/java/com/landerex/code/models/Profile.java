/*
 * Profile reply: three menu switches and the User they belong to.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Profile {

    @SerializedName("menu_review_create")
    @Expose
    private boolean menuReviewCreate;
    @SerializedName("menu_block_support")
    @Expose
    private boolean menuBlockSupport;
    @SerializedName("menu_block_store")
    @Expose
    private boolean menuBlockStore;
    @SerializedName("user")
    @Expose
    private User user;

    /**
     * With no no-argument constructor, Gson builds parsed instances without running this one. An
     * instance built here keeps all three menu flags false.
     */
    public Profile(User user){
        this.user = user;
    }

    public boolean isMenuBlockStore() {
        return menuBlockStore;
    }

    public boolean isMenuBlockSupport() {
        return menuBlockSupport;
    }

    public boolean isMenuReviewCreate() {
        return menuReviewCreate;
    }

    public User getUser() {
        return user;
    }
}
