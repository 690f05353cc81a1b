/*
 * Caches the advertising id once it is fetched and queues listeners that ask before it arrives.
 * The first getGaid call without a cached value submits one GAIDTask to a single-thread executor.
 * The task later calls onGetGAID, which stores the value, notifies every queued listener and
 * clears the queue. Both methods lock the singleton, so no listener can be added between the
 * notification loop and the clear.
 */
package com.telvonix.sdk.oaid;

import com.telvonix.sdk.listen.IOaidUpdater;
import com.telvonix.sdk.util.TPFLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * GAID 获取类
 * <p>
 */

class GAIDSDK {
    private static final String TAG = "TPF_GAID";
    private static volatile GAIDSDK instance;
    private final ExecutorService mExecutorService;
    private Future<?> mTask;
    private volatile String gaid;

    private GAIDSDK() {
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    static GAIDSDK getInstance() {
        if (instance == null) {
            synchronized (GAIDSDK.class) {
                if (instance == null) {
                    instance = new GAIDSDK();
                }
            }
        }
        return instance;
    }

    private final List<IOaidUpdater> list = new CopyOnWriteArrayList<>();

    synchronized void getGaid(IOaidUpdater listener) {
        TPFLog.d(TAG, "getGaid");
        if (gaid != null) {
            // A cached id is delivered at once, on the caller's own thread.
            listener.onOaidUpdate(gaid);
        } else {
            list.add(listener);
            // mTask is never reset, so at most one lookup is submitted. A failed lookup caches the
            // empty string, and later callers receive that.
            if (mTask == null) {
                mTask = mExecutorService.submit(new GAIDTask());
            }
        }
    }


    /**
     * Runs on the executor thread, so listeners are called off the caller's thread. Each listener
     * hears the id once and is then let go.
     */
    synchronized void onGetGAID(String gaid) {
        this.gaid = gaid;
        for (IOaidUpdater l : list) {
            l.onOaidUpdate(gaid);
        }
        list.clear();
    }

}
