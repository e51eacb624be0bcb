/*
 * Small reply with a reference count and a have_reference flag, which read 0 and false when their
 * keys are absent.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reference {

    @SerializedName("reference_count")
    @Expose
    private int referenceCount;
    @SerializedName("have_reference")
    @Expose
    private boolean haveReference;

    public int getReferenceCount() {
        return referenceCount;
    }

    public boolean isHaveReference() {
        return haveReference;
    }

}
