/*
 * Device helpers: an id for each installation, kept through SPUtils, and the free space of the
 * data partition.
 */
package com.telvonix.sdk.util;

import android.os.Environment;
import android.os.StatFs;

import java.util.UUID;

/**
 * Facts of the device that the SDK reports or checks.
 */
public class TPFDevice {
    private static final String KEY_DEVICE_ID = "tpf_unique_device_id";

    private TPFDevice() {
    }

    /**
     * An id of this installation, made once and kept in the SDK's preferences.
     *
     * @param useCache false makes and keeps a new id
     */
    public static synchronized String getUniqueDeviceId(boolean useCache) {
        // Synchronized so that two first callers cannot each create and store a different id.
        String id = SPUtils.getInstance().getString(KEY_DEVICE_ID);
        if (!useCache || id == null) {
            id = UUID.randomUUID().toString();
            // Committed synchronously so the new id is on disk before it is returned.
            SPUtils.getInstance().putString(KEY_DEVICE_ID, id, true);
        }
        return id;
    }

    /**
     * Free bytes of the internal storage.
     */
    public static long getInternalAvailableSize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }
}
