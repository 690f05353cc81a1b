package com.telvonix.sdk.util;

import android.content.Context;

import com.telvonix.sdk.TPFSdk;

public class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * The string resource of that name in the current locale; the key itself when there is none.
     */
    public static String localized(String key) {
        Context context = TPFSdk.getInstance().getApplication();
        int id = key == null ? 0 : context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }
}
