/*
 * Singleton entry for third-party platforms with no platform of its own. A share is answered with
 * error 13 through the fusion share path, a login is passed to the plug-in login, and an activity
 * result is only logged.
 */
package com.telvonix.sdk.module;

import android.content.Intent;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.util.TPFLog;

/**
 * Third-party platforms (login and share) by platform id. No platform plug-in ships with this
 * SDK, so a share through a platform fails and a platform login ends like the SDK's own.
 */
public class TPFPlatform {
    private static final String TAG = "TPF.Platform";
    private static final TPFPlatform INSTANCE = new TPFPlatform();

    private TPFPlatform() {
    }

    public static TPFPlatform getInstance() {
        return INSTANCE;
    }

    public void share(int platId, TPFSdkInfo info) {
        // For example, platId 5 gives ErrorCode 13, ErrorMsg "platform 5 not support" and
        // sharePlatform "5", which is then reported as CommonEventKey_Share.
        TPFSdkInfo result = new TPFSdkInfo();
        result.put("ErrorCode", 13);
        result.put("ErrorMsg", "platform " + platId + " not support");
        result.put("sharePlatform", String.valueOf(platId));
        TPFFusionPlatform.getInstance().onShareResult(result);
    }

    public void loginCallback(int loginType, TPFSdkInfo result) {
        // The argument order flips here, because TPFPluginLogin takes the result first.
        TPFPluginLogin.getInstance().loginCallback(result, loginType);
    }

    public void onShareActivityResult(int platId, int requestCode, int resultCode, Intent data) {
        TPFLog.d(TAG, "no platform " + platId + " for the activity result " + requestCode);
    }
}
