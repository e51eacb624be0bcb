// Stand-in for the Facebook Audience Network ad SDK (com.facebook.ads), an ad service no registry here serves.
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
