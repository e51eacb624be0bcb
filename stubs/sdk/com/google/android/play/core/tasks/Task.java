// Stand-in for Play In-App Review of Play Core 1.x (com.google.android.play.core.review, .tasks), which no registry here serves.
// A task here is made complete: the stand-in review flow never fails.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<ResultT> {

    private final ResultT result;

    private Task(ResultT result) {
        this.result = result;
    }

    public static <ResultT> Task<ResultT> forResult(ResultT result) {
        return new Task<>(result);
    }

    public boolean isSuccessful() {
        return true;
    }

    public ResultT getResult() {
        return result;
    }

    public Exception getException() {
        return null;
    }

    /** The listener runs on the main thread, after the caller's code. */
    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    /** A successful task never calls it. */
    public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
