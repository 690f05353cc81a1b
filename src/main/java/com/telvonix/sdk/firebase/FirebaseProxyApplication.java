/*
 * Application listener that starts Firebase setup only when running in the app's main process; in
 * any other process it just logs a debug line and skips setup.
 */
package com.telvonix.sdk.firebase;

import android.app.Application;

import com.telvonix.sdk.listen.TPFDefaultApplicationListener;
import com.telvonix.sdk.util.TPFLog;
import com.telvonix.sdk.util.TPFUtil;

public class FirebaseProxyApplication extends TPFDefaultApplicationListener {
    @Override
    public void onCreate(Application application) {
        if (TPFUtil.isMainProcess(application)) {
            FirebaseSdk.initSDK();
        }else {
            TPFLog.d("TPF.Firebase","not main process, not init firebase");
        }
    }
}
