/*
 * One static worker thread runs tasks in the order they were submitted, and a main-looper Handler
 * brings each outcome back. Task.run ties the two together: it calls doInBackground on the worker
 * and posts exactly one of onSuccess or onFail.
 */
package com.telvonix.sdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the SDK: one shared single-thread pool, and tasks whose outcome is told on
 * the main thread.
 */
public class ThreadUtils {
    /**
     * One thread serves all callers, so a slow task delays every later one.
     */
    private static final ExecutorService SINGLE_POOL = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static ExecutorService getSinglePool() {
        return SINGLE_POOL;
    }

    public static <T> void executeBySingle(Task<T> task) {
        SINGLE_POOL.execute(task);
    }

    /**
     * Work for the background; onSuccess or onFail runs on the main thread.
     */
    public abstract static class Task<T> implements Runnable {

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        /**
         * Told when the task is given up before it ends.
         */
        public void onCancel() {
        }

        public abstract void onFail(Throwable t);

        @Override
        public final void run() {
            try {
                final T result = doInBackground();
                MAIN.post(() -> onSuccess(result));
            } catch (final Throwable t) {
                MAIN.post(() -> onFail(t));
            }
        }
    }
}
