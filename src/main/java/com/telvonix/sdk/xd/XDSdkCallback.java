/*
 * Single callback object used for XD login, payment and sharing, which sends each result back to
 * the XDSdk singleton. XDSdk sets the login type and share platform before each call, so whichever
 * value was set last applies to the next result that arrives.
 */
package com.telvonix.sdk.xd;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.util.TPFLog;
import com.xd.intl.common.base.XDGError;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.callback.Callback;
import com.xd.intl.common.entities.LoginEntryType;
import com.xd.intl.payment.callback.XDGPaymentCallback;
import com.xd.intl.payment.wallet.XDGPaymentResult;
import com.xd.share.callback.XDGShareCallback;

/**
 * 当前SDK回调封装
 *
 */
public class XDSdkCallback extends XDGPaymentCallback<Object> implements Callback<XDGUser>, XDGShareCallback {

    private static final String TAG = "TPF.XDLogin";
    /**
     * DEFAULT until set; decides whether a failed login reopens the login view or is reported.
     */
    private LoginEntryType type = LoginEntryType.DEFAULT;
    private String sharePlatform;

    public void setLoginType(LoginEntryType type) {
        this.type = type;
    }

    public void setSharePlatform(String sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    @Override
    public void onCallback(XDGUser result, XDGError error) {
        // Success needs both a user and no error; a null user with no error is reported as -1 with
        // the localized login-failure text.
        if (result != null && error == null) {
            XDSdk.getInstance().channelAuth(result);
        } else {
            if (error != null) {
                TPFLog.e(TAG, error.toString());
                loginFail(error.getCode(), error.getMessage());
            } else {
                loginFail(-1, TPFSdk.getInstance().getContext().getString(R.string.tpf_login_fail));
            }
        }
    }

    private void loginFail(int code, String debugMessage) {
        if (type == LoginEntryType.DEFAULT) {
            XDSdk.getInstance().showLogin();
        } else {
            XDSdk.getInstance().onGameLoginCallback(5, debugMessage, code, debugMessage);
        }
    }

    @Override
    public void onPaymentCallback(XDGPaymentResult result, Object data) {
        // Result code 0 maps to 10, 1 to 10082 and any other code to 11; the raw code still goes
        // along as the SDK code.
        int errorCode = 11;
        if (result.code == 0) {
            errorCode = 10;
        } else if (result.code == 1) {
            errorCode = 10082;
        }
        XDSdk.getInstance().onGamePayResult(errorCode, result.debugMessage, result.code, result.debugMessage);
    }

    @Override
    public void shareSuccess() {
        // Share outcomes map to 12 success, 16 cancel and 13 failure, each tagged with the
        // platform from the last share call.
        XDSdk.getInstance().onGameShareResult(12, "success", sharePlatform);
    }

    @Override
    public void shareCancel() {
        XDSdk.getInstance().onGameShareResult(16, "cancel", sharePlatform);
    }

    @Override
    public void shareFailed(String s) {
        XDSdk.getInstance().onGameShareResult(13, s, sharePlatform);
    }
}
