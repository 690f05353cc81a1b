/*
 * Singleton facade over one private SharedPreferences file. Every call fetches the file again from
 * the SDK application, so nothing is cached here. Each put opens its own editor, so values are
 * saved one at a time.
 */
package com.telvonix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvonix.sdk.TPFSdk;

/**
 * The SDK's own preferences.
 */
public class SPUtils {
    private static final String NAME = "tpf_sdk_preferences";
    private static final SPUtils INSTANCE = new SPUtils();

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return TPFSdk.getInstance().getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    /**
     * @param isCommit true writes at once, false in the background
     */
    public void putBoolean(String key, boolean value, boolean isCommit) {
        save(preferences().edit().putBoolean(key, value), isCommit);
    }

    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public void putInt(String key, int value, boolean isCommit) {
        save(preferences().edit().putInt(key, value), isCommit);
    }

    /**
     * Null when the key was never stored.
     */
    public String getString(String key) {
        return preferences().getString(key, null);
    }

    public void putString(String key, String value, boolean isCommit) {
        save(preferences().edit().putString(key, value), isCommit);
    }

    /**
     * commit writes synchronously and returns whether it worked, which is not used here. apply
     * queues the write and returns at once.
     */
    private static void save(SharedPreferences.Editor editor, boolean isCommit) {
        if (isCommit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
