/*
 * Sets up Crashlytics so that it is tagged with the logged-in user after each login result. It
 * does this by installing an SDK listener whose login callback copies the current login user id
 * into Crashlytics. initSDK is package-private and is called from FirebaseProxyApplication, only
 * in the main process.
 */
package com.telvonix.sdk.firebase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.TPFDefaultSdkListener;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.util.TPFLog;

public class FirebaseSdk {
    private static final String TAG = "TPF.Firebase";

    static void initSDK() {
        TPFLog.d(TAG, "init firebase");
        TPFSdk.getInstance().setSdkListener(new TPFDefaultSdkListener(){
            @Override
            public void onLoginResult(int code, String message, final TPFSdkInfo extra) {
                // This runs on every login result, whatever the code, and reads the id from
                // TPFLogin rather than from extra.
                FirebaseCrashlytics.getInstance().setUserId(TPFLogin.getInstance().getUserId());
            }
        });
    }
}
