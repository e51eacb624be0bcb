// Stand-in for the adjoe offer wall SDK (io.adjoe.sdk), which no registry here serves.
package io.adjoe.sdk;

public class AdjoeException extends Exception {

    public AdjoeException(String message) {
        super(message);
    }
}
