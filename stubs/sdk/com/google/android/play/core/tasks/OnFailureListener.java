// Stand-in for Play In-App Review of Play Core 1.x (com.google.android.play.core.review, .tasks), which no registry here serves.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
