/*
 * Gson model of account-control data: email, full email and a password-login flag, filled only by
 * deserialization because it has no setters.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountControl {
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("full_email")
    @Expose
    private String fullEmail;
    @SerializedName("login_with_pass")
    @Expose
    private boolean loginWithPass;

    public String getEmail() {return email;}

    public String getFullEmail() {return fullEmail;}

    public boolean isLoginWithPass() {return loginWithPass;}
}
