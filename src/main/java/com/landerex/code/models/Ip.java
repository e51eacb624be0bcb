package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An IP lookup result. IpHelper reads the country code and sends the whole object on to the
 * server as JSON.
 */
public class Ip {
    @SerializedName("ip")
    @Expose
    private String ip;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("city")
    @Expose
    private String city;

    public String getCountryCode() {
        return countryCode;
    }
}
