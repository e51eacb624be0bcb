/*
 * Read-only Gson model with an id, two pay amounts and a current-user count against a user limit.
 * Every field is a boxed Integer, so an absent key yields null and unboxing it throws
 * NullPointerException.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AutoTip {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("pay")
    @Expose
    private Integer pay;
    @SerializedName("pay_right")
    @Expose
    private Integer payRight;
    @SerializedName("now_user")
    @Expose
    private Integer nowUser;
    @SerializedName("user_limit")
    @Expose
    private Integer userLimit;

    public Integer getPayRight() {
        return payRight;
    }

    public Integer getId() {
        return id;
    }

    public Integer getPay() {
        return pay;
    }

    public Integer getNowUser() {
        return nowUser;
    }

    public Integer getUserLimit() {
        return userLimit;
    }
}
