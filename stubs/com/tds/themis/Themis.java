// Stand-in for TapSDK's Themis (anti-cheat): keeps the app key it was started with and the custom
// fields it is given, with getters for tests. An empty app key does not start it.
package com.tds.themis;

import java.util.HashMap;
import java.util.Map;

public class Themis {
    private static String appKey;
    private static final Map<String, String> fields = new HashMap<>();

    public static synchronized void initAll(String key) { appKey = key == null || key.isEmpty() ? null : key; }
    public static synchronized void addCustomField(String key, String value) { fields.put(key, value); }

    // For tests.
    public static synchronized boolean isStarted() { return appKey != null; }
    public static synchronized String getAppKey() { return appKey; }
    public static synchronized String getCustomField(String key) { return fields.get(key); }

    public static synchronized void resetForTest() {
        appKey = null;
        fields.clear();
    }
}
