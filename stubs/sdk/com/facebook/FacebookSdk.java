// Stand-in for the Facebook SDK login (com.facebook, com.facebook.login), a sign-in service no registry here serves.
// The stand-in needs no set-up, so it is always initialised.
package com.facebook;

public class FacebookSdk {

    public static boolean isInitialized() {
        return true;
    }
}
