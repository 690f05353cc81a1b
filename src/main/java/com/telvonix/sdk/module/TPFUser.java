/*
 * Singleton front for the user plug-in, looked up on every call. With no plug-in loaded,
 * isSupportMethod answers false and share and loginCallback do nothing.
 */
package com.telvonix.sdk.module;

import android.app.Activity;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultUser;

/**
 * Reaches the user plug-in of the config; without one, nothing is supported.
 */
public class TPFUser {
    private static final TPFUser INSTANCE = new TPFUser();

    private TPFUser() {
    }

    public static TPFUser getInstance() {
        return INSTANCE;
    }

    private TPFDefaultUser plugin() {
        return TPFSdk.getInstance().getPlugin(TPFDefaultUser.class);
    }

    public boolean isSupportMethod(String methodName) {
        // A method counts as supported only when a plug-in exists and that plug-in itself says
        // yes.
        return plugin() != null && plugin().isSupportMethod(methodName);
    }

    public void share(Activity activity, TPFSdkInfo info) {
        // Without a plug-in the share is dropped and no result is reported for it.
        if (plugin() != null) {
            plugin().share(activity, info);
        }
    }

    public void loginCallback(TPFSdkInfo result) {
        if (plugin() != null) {
            plugin().loginCallback(result);
        }
    }
}
