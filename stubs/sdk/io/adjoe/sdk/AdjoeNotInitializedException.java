// Stand-in for the adjoe offer wall SDK (io.adjoe.sdk), which no registry here serves.
package io.adjoe.sdk;

public class AdjoeNotInitializedException extends AdjoeException {

    public AdjoeNotInitializedException(String message) {
        super(message);
    }
}
