// Stand-in for Google Play services' Task: a finished result or exception; completion listeners
// run on the main looper. forResult / forException are how the stand-ins make one.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    public interface OnCompleteListener<T> {
        void onComplete(Task<T> task);
    }

    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) { return new Task<>(result, null); }
    public static <T> Task<T> forException(Exception e) { return new Task<>(null, e); }
    public boolean isSuccessful() { return exception == null; }

    public T getResult() {
        if (exception != null) {
            // The library throws RuntimeExecutionException for a failed task, and throws
            // IllegalStateException only for an unfinished one.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Exception getException() { return exception; }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
