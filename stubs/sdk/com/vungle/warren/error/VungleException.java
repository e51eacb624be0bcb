// Stand-in for the Vungle ad SDK (com.vungle.warren), an ad service no registry here serves.
package com.vungle.warren.error;

public class VungleException extends Exception {

    public VungleException(String message) {
        super(message);
    }
}
