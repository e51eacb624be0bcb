/*
 * Holds one inbox entry as four strings read from the JSON keys email, destek, cvp_id and tittle,
 * each with a getter and setter. The @SerializedName values, not the field names, decide the JSON
 * keys, so the annotation strings must match the server's keys.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Inbox {
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("destek")
    @Expose
    private String destek;
    @SerializedName("cvp_id")
    @Expose
    private String cvpId;
    @SerializedName("tittle")
    @Expose
    private String tittle;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDestek() {
        return destek;
    }

    public void setDestek(String destek) {
        this.destek = destek;
    }

    public String getCvpId() {
        return cvpId;
    }

    public void setCvpId(String cvpId) {
        this.cvpId = cvpId;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }
}
