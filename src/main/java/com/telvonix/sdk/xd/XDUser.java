/*
 * Adapts the SDK's default user facade to a single XDSdk instance. The constructor initialises
 * that instance with the host activity, and most overrides then forward straight to it, so that
 * setup has to happen before any other call. isSupportMethod answers from a fixed name list, which
 * lets callers check for a feature before invoking it. reviewApp is the one path that goes to
 * InAppReview instead. login, logout and exit always return true, which only means the request was
 * handed on.
 */
package com.telvonix.sdk.xd;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultUser;
import com.telvonix.sdk.util.TPFUtil;

public class XDUser extends TPFDefaultUser {

    /**
     * These are the names isSupportMethod checks against. A method left out of this list is
     * reported as unsupported even though it is overridden below.
     */
    private final String[] supportedMethods = {
        "login",
        "logout",
        "exit",
        "openUserCenter",
        "closeAccount",
        "share",
        "openCustomService",
        "jumpToUpdate",
        "reviewApp",
        "accountType"
    };

    public XDUser(Activity activity) {
        super(activity);
        // Runs once per XDUser construction, before any forwarded call can reach the singleton.
        XDSdk.getInstance().init(activity);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return TPFUtil.contain(supportedMethods, methodName);
    }

    @Override
    public boolean login() {
        XDSdk.getInstance().login();
        return true;
    }

    @Override
    public void loginCallback(TPFSdkInfo reqParam) {
        // Login results arrive here and are passed to XDSdk unchanged.
        XDSdk.getInstance().loginCallback(reqParam);
    }

    @Override
    public boolean exit() {
        XDSdk.getInstance().exit();
        return true;
    }


    @Override
    public void openUserCenter() {
        XDSdk.getInstance().openUserCenter();
    }

    @Override
    public boolean logout() {
        XDSdk.getInstance().logout();
        return true;
    }


    @Override
    public void closeAccount(TPFSdkInfo info) {
        XDSdk.getInstance().closeAccount();
    }

    @Override
    public void share(Activity activity, TPFSdkInfo info) {
        XDSdk.getInstance().share(activity, info);
    }

    @Override
    public void openCustomService(String userId) {
        XDSdk.getInstance().openCustomService();
    }

    @Override
    public void jumpToUpdate(TPFSdkInfo sdkInfo) {
        XDSdk.getInstance().jumpToUpdate(sdkInfo);
    }

    @Override
    public void reviewApp() {
        InAppReview.showRateTips();
    }

    @Override
    public String getAccountType() {
        return XDSdk.getInstance().getAccountType();
    }
}
