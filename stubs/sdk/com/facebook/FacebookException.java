// Stand-in for the Facebook SDK login (com.facebook, com.facebook.login), a sign-in service no registry here serves.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
