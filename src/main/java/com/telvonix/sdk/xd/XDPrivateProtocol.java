/*
 * Implements the privacy-protocol facade without any consent dialog. Auto-show records agreement
 * and reports success at once. Content display opens PrivateContentActivity with a title picked by
 * type, revoke does nothing, and every method name is reported as supported.
 */
package com.telvonix.sdk.xd;

import android.app.Activity;
import android.content.Context;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.facade.IPrivateProtocol;
import com.telvonix.sdk.util.SPUtils;
import com.telvonix.sdk.xd.ui.PrivateContentActivity;

public class XDPrivateProtocol implements IPrivateProtocol {
    private static final int USER_PROTOCOL = 1;

    public XDPrivateProtocol(Activity activity) {
    }

    @Override
    public void autoShowPrivateProtocol(Context context) {
        // The agreement flag is written only when it is not already set. The success event below
        // is sent in both cases.
        if (!SPUtils.getInstance().getBoolean("tpf_pre_key_agree_protocol", false)) {
            SPUtils.getInstance().putBoolean("tpf_pre_key_agree_protocol", true, false);
        }
        TPFSdk.getInstance().onCommonResult(0, "success", "CommonEventKey_Auto_Show_Private_Protocol", null);
    }

    @Override
    public void showPrivateProtocolContent(int type) {
        // Type 1 selects the user-agreement title; any other value, including 0 or negatives,
        // selects the privacy-policy title.
        String protocol = type == USER_PROTOCOL ? "《使用者協議》" : "《範例公司隱私政策》";
        PrivateContentActivity.start(TPFSdk.getInstance().getContext(), protocol);
    }

    @Override
    public void revokePrivateProtocol() {
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }
}
