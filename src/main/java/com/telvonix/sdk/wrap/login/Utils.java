/*
 * Static helpers for the login wrap: mapping a server result to the game's login code, passing
 * message keys to the localizer, and showing themed toasts posted to the main thread.
 */
package com.telvonix.sdk.wrap.login;

import android.widget.Toast;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.util.LocaleUtils;

/**
 * Small helpers of the login wrap: error codes, localized server messages and toasts.
 */
public class Utils {

    private Utils() {
    }

    /**
     * The SDK's login ErrorCode for a server errCode: 4 (login success) for 0, 5 (login failed)
     * for every other errCode.
     */
    public static int convertErrCode(int errCode) {
        // Example: errCode 0 gives 4, while 15016, -1 or any other value gives 5.
        return errCode == 0 ? 4 : 5;
    }

    /**
     * The localized text when a string resource of that name exists, else the text itself.
     */
    public static String getLocaleMsg(String msg) {
        return LocaleUtils.localized(msg);
    }

    /**
     * Shows a short toast in the theme of the SDK's UI; may be called from any thread.
     */
    public static void showToast(final String msg) {
        // The message is captured before posting, and the toast is built on the main thread with
        // the SDK's context.
        TPFSdk.getInstance().runOnMainThread(() ->
                ThemeUtils.makeToast(TPFSdk.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show());
    }
}
