/*
 * Singleton that ends a login by passing the result's ErrorCode and ErrorMsg, together with the
 * whole result, to the SDK's login result.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * Ends a login of the SDK's own login types: the game hears the checked result.
 */
public class TPFPluginLogin {
    private static final TPFPluginLogin INSTANCE = new TPFPluginLogin();

    private TPFPluginLogin() {
    }

    public static TPFPluginLogin getInstance() {
        return INSTANCE;
    }

    public void loginCallback(TPFSdkInfo result, int loginType) {
        TPFSdk.getInstance().onLoginResult(result.getInt("ErrorCode"), result.getString("ErrorMsg"), result);
    }
}
