package com.landerex.code.models.toro;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Root of the OfferToro offers reply: {"response":{"offers":[...]}}.
 */
public class Toro {
    @SerializedName("response")
    @Expose
    private Response response;

    public Response getResponse() {
        return response;
    }
}
