/*
 * Keeps JSON text in one process-wide memory cache that holds a bounded number of entries, reached
 * through a single lazily made instance. Null keys and values are stopped before they reach the
 * LruCache.
 */
package com.telvonix.sdk.fusion.platform.share.util;

import android.util.LruCache;

/**
 * Memory cache of the server's share data (JSON text) by key, e.g. the channel share status and
 * the share texts and position info of each scene. It lives as long as the process.
 */
public class LruCacheUtils {
    /**
     * This limit counts entries, because LruCache gives each entry a size of one by default.
     * Adding a 65th key drops the least recently used entry.
     */
    private static final int MAX_ENTRIES = 64;
    private static volatile LruCacheUtils instance;
    private final LruCache<String, String> mMemoryCache = new LruCache<>(MAX_ENTRIES);

    private LruCacheUtils() {
    }

    public static LruCacheUtils getInstance() {
        if (instance == null) {
            synchronized (LruCacheUtils.class) {
                if (instance == null) {
                    instance = new LruCacheUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The JSON text kept under that key, or null.
     */
    public String getJsonFromMemCache(String key) {
        // LruCache throws on a null key, so a null key gives null here instead.
        return key == null ? null : mMemoryCache.get(key);
    }

    /**
     * Keeps the JSON text under that key; a null key or value is ignored.
     */
    public void addJsonToMemoryCache(String key, String json) {
        if (key != null && json != null) {
            mMemoryCache.put(key, json);
        }
    }
}
