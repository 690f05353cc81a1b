/*
 * Base class of result callbacks that each take a code, a message and a TPFSdkInfo and do nothing.
 * A subclass overrides only the results it handles.
 */
package com.telvonix.sdk.listen;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * The SDK's results, as the game and the plug-ins hear them; override what is needed.
 */
public class TPFDefaultSdkListener {

    public void onLoginResult(int code, String msg, TPFSdkInfo info) {
    }

    public void onLogoutResult(int code, String msg, TPFSdkInfo info) {
    }

    public void onExitResult(int code, String msg, TPFSdkInfo info) {
    }

    public void onPayResult(int code, String msg, TPFSdkInfo info) {
    }

    public void onShareResult(int code, String msg, TPFSdkInfo info) {
    }

    public void onScreenshotShareResult(int code, String msg, TPFSdkInfo info) {
    }

    /**
     * This one callback serves many kinds of result, which are told apart by key.
     */
    public void onCommonResult(int code, String msg, String key, TPFSdkInfo info) {
    }
}
