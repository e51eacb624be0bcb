// Stand-in for the adjoe offer wall SDK (io.adjoe.sdk), which no registry here serves.
package io.adjoe.sdk;

public interface AdjoeInitialisationListener {
    void onInitialisationFinished();

    void onInitialisationError(Exception exception);
}
