/*
 * Looks up a string resource by name through ResourceUtils and falls back to the raw key, so a
 * null key returns null.
 */
package com.telvonix.sdk.util;

import com.telvonix.sdk.TPFSdk;

public class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * The string resource of that name in the current locale; the key itself when there is none.
     */
    public static String localized(String key) {
        int id = key == null ? 0 : ResourceUtils.getResIdByName("string", key);
        return id == 0 ? key : TPFSdk.getInstance().getApplication().getString(id);
    }
}
