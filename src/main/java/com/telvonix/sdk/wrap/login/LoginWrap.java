/*
 * Hooks into the platform's default login wrapper and passes channel-auth success, channel-auth
 * failure and account-closure requests straight to the shared LoginWrapSdk instance, which holds
 * the login state.
 */
package com.telvonix.sdk.wrap.login;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultLoginWrap;

public class LoginWrap extends TPFDefaultLoginWrap {


    public LoginWrap(Activity activity) {
        super(activity);
    }

    @Override
    public void onChannelAuthSuccess(final TPFSdkInfo params, int loginType, String reply) {
        LoginWrapSdk.INSTANCE.onChannelAuthSuccess(params, loginType, reply);
    }

    @Override
    public void onChannelAuthFail(int loginType, int code, String msg) {
        LoginWrapSdk.INSTANCE.onChannelAuthFail(loginType, code, msg);
    }

    @Override
    public void closeAccount() {
        LoginWrapSdk.INSTANCE.closeAccount();
    }

    @Override
    public boolean isSupportMethod(String s) {
        return true;
    }
}
