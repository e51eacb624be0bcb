// Stand-in for the AdColony ad SDK (com.adcolony.sdk), an ad service no registry here serves.
package com.adcolony.sdk;

public class AdColonyAdOptions {

    boolean confirmationDialog;
    boolean resultsDialog;

    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        confirmationDialog = enable;
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        resultsDialog = enable;
        return this;
    }
}
