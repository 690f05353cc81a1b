/*
 * Starts the Themis library only after the user agrees to the protocol, and tags it with the
 * logged-in user id. init registers two listeners on TPFSdk. The agreement listener calls
 * initThemis with the Themis_APP_KEY config value, and the SDK listener adds the player field when
 * a login result arrives.
 */
package com.telvonix.sdk.themis;

import com.tds.themis.Themis;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.ITPFAgreeProtocolListener;
import com.telvonix.sdk.listen.TPFDefaultSdkListener;
import com.telvonix.sdk.net.login.TPFLogin;

public class ThemisSDK {
    public static final String TAG = "TPF.Yidun";
    private static volatile ThemisSDK instance;

    private ThemisSDK() {

    }

    public static ThemisSDK getInstance() {
        if (instance == null) {
            synchronized (ThemisSDK.class) {
                if (instance == null) {
                    instance = new ThemisSDK();
                }
            }
        }
        return instance;
    }

    void init() {
        // Themis is not started here; it waits for the agreement callback.
        TPFSdk.getInstance().setAgreeProtocolListener(new ITPFAgreeProtocolListener() {
            @Override
            public void onAgree() {
                initThemis();
            }
        });

        TPFSdk.getInstance().setSdkListener(new TPFDefaultSdkListener() {
            @Override
            public void onLoginResult(int status, String message, TPFSdkInfo result) {
                // Only status 4 adds the field, and all other login results are ignored here.
                if (status == 4) {
                    Themis.addCustomField("playerinfo", TPFLogin.getInstance().getUserId());
                }
            }
        });
    }

    private void initThemis() {
        Themis.initAll(TPFSdk.getInstance().getTpfSdkConfigParam("Themis_APP_KEY"));
    }
}
