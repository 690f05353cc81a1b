/*
 * Singleton that reports a failed channel update as a common result with code -1, message "update
 * fail" and key CommonEventKey_Update, passing the caller's info along.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * Reports the outcome of a channel update to the game.
 */
public class TPFUpdate {
    private static final TPFUpdate INSTANCE = new TPFUpdate();

    private TPFUpdate() {
    }

    public static TPFUpdate getInstance() {
        return INSTANCE;
    }

    public void onChannelUpdateFail(TPFSdkInfo info) {
        TPFSdk.getInstance().onCommonResult(-1, "update fail", "CommonEventKey_Update", info);
    }
}
