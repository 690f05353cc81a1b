/*
 * Adapts a notice's three clicks to one action: each passes the stored login result and type to
 * LoginWrapSdk.onLoginCallbackGame, so closing the notice in any way finishes the login.
 * Subclasses override a single click to do something else first.
 */
package com.telvonix.sdk.wrap.login.helper;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.wrap.login.DefaultClickListener;
import com.telvonix.sdk.wrap.login.LoginWrapSdk;

/**
 * Ends the login with the given result whichever way the notice is closed.
 */
class EndLoginListener extends DefaultClickListener {
    private final TPFSdkInfo result;
    private final int loginType;

    EndLoginListener(TPFSdkInfo result, int loginType) {
        this.result = result;
        this.loginType = loginType;
    }

    @Override
    public void onPositiveBtnClick() {
        LoginWrapSdk.onLoginCallbackGame(result, loginType);
    }

    @Override
    public void onNegativeBtnClick() {
        LoginWrapSdk.onLoginCallbackGame(result, loginType);
    }

    @Override
    public void onCloseClick() {
        LoginWrapSdk.onLoginCallbackGame(result, loginType);
    }
}
