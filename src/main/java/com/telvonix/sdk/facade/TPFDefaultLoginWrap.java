package com.telvonix.sdk.facade;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * The login-wrap plug-in type: it reads the server's login check and ends the login.
 */
public class TPFDefaultLoginWrap extends TPFDefaultPlugin {

    public TPFDefaultLoginWrap(Activity context) {
        super(context);
    }

    /**
     * @param reply the body of the server's login check reply
     */
    public void onChannelAuthSuccess(TPFSdkInfo params, int loginType, String reply) {
    }

    public void onChannelAuthFail(int loginType, int code, String msg) {
    }

    public void closeAccount() {
    }
}
