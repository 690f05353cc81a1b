package com.telvonix.sdk.facade;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * The user plug-in type: login, logout, exit, account and store actions of the channel.
 */
public class TPFDefaultUser extends TPFDefaultPlugin {

    public TPFDefaultUser(Activity context) {
        super(context);
    }

    public boolean login() {
        return false;
    }

    /**
     * Receives the result of the server's login check for this channel.
     */
    public void loginCallback(TPFSdkInfo result) {
    }

    public boolean exit() {
        return false;
    }

    public void openUserCenter() {
    }

    public boolean logout() {
        return false;
    }

    public void closeAccount(TPFSdkInfo info) {
    }

    public void share(Activity activity, TPFSdkInfo info) {
    }

    public void openCustomService(String userId) {
    }

    public void jumpToUpdate(TPFSdkInfo info) {
    }

    public void reviewApp() {
    }

    public String getAccountType() {
        return "default";
    }
}
