/*
 * Holds the account's closing state in one shared instance, filled from each login result or from
 * a close-account reply, and read when the calm notice is built. The two static handlers set a
 * TipsActivity listener and then open the matching notice. Every path ends in
 * LoginWrapSdk.onLoginCallbackGame with the login result, so the game hears about the login only
 * after the notice is closed. The revoke path posts a request first and completes the login from
 * its reply.
 */
package com.telvonix.sdk.wrap.login.helper;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.util.LocaleUtils;
import com.telvonix.sdk.util.TPFLog;
import com.telvonix.sdk.wrap.login.LoginWrapSdk;
import com.telvonix.sdk.wrap.login.TipsUtils;
import com.telvonix.sdk.wrap.login.Utils;
import com.telvonix.sdk.wrap.login.net.CloseAccountRequest;
import com.telvonix.sdk.wrap.login.ui.TipsActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The closing state of the logged-in account (deleteStatus: 0 or 1 open, 2 closing in its calm
 * period, 3 closed in its frozen period) and the login flows of a closing or closed account.
 */
public class CloseAccountHelper {
    private static final String TAG = "TPF.Login.Wrap";

    public static final CloseAccountHelper INSTANCE = new CloseAccountHelper();

    /**
     * Volatile, so values written on one thread are seen on others.
     */
    private volatile int deleteStatus;
    private volatile long deleteTimeMillis;
    /**
     * The reference time that the calm notice subtracts from the delete time: the server's time
     * for login results, and the device clock after a reply.
     */
    private volatile long serverTime;

    private CloseAccountHelper() {
    }

    /**
     * Takes the closing state from a login result's Extra; a result without one reads as open.
     */
    public void initCloseAccountData(TPFSdkInfo result) {
        JSONObject extra = result.getJson("Extra");
        if (extra == null) {
            extra = new JSONObject();
        }
        // Missing keys read as 0 through the opt getters.
        update(extra, extra.optLong("serverTime"));
    }

    /**
     * Takes the closing state from the data of a close-account reply, which carries no server
     * time: the device's clock stands in.
     */
    public void updateCloseAccountData(JSONObject data) {
        update(data == null ? new JSONObject() : data, System.currentTimeMillis());
    }

    private void update(JSONObject data, long now) {
        deleteStatus = data.optInt("deleteStatus");
        deleteTimeMillis = data.optLong("deleteTimeMillis");
        serverTime = now;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public long getDeleteTimeMillis() {
        return deleteTimeMillis;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * The account is closed (15016): the frozen notice, then the failed login.
     */
    public static void handleCloseAccountInFrozenPeriod(TPFSdkInfo result, int loginType) {
        TipsActivity.setListener(new EndLoginListener(result, loginType));
        TipsUtils.closeAccountFrozenPeriod(TPFSdk.getInstance().getContext());
    }

    /**
     * The login passed but the account is closing: the notice offers to revoke (negative button);
     * either way the login then completes.
     */
    public static void handleCloseAccountInCalmPeriod(final TPFSdkInfo result, final int loginType) {
        TipsActivity.setListener(new EndLoginListener(result, loginType) {
            // Only the negative button is replaced: it hands the login to revokeConfirmDialog,
            // which completes it after the revoke reply, while confirm and close still end the
            // login at once.
            @Override
            public void onNegativeBtnClick() {
                revokeConfirmDialog(true, result, loginType);
            }
        });
        TipsUtils.closeAccountCalmPeriod(TPFSdk.getInstance().getContext());
    }

    /**
     * The player confirmed the revoke: sends the revoke request and shows its outcome. During a
     * login (isLogin) the login then completes, with deleteStatus 0 in its Extra once revoked.
     */
    public static void revokeConfirmDialog(final boolean isLogin, final TPFSdkInfo result, final int loginType) {
        new CloseAccountRequest(CloseAccountRequest.REVOKE, (errCode, msg, data) -> {
            // On success the shared state is replaced by the reply's data, so a later calm notice
            // sees the revoked status.
            if (errCode == 0) {
                INSTANCE.updateCloseAccountData(data);
                Utils.showToast(LocaleUtils.localized("login_wrap_revoke_success"));
                // The result is never read when isLogin is false, so callers outside a login may
                // pass a null result.
                JSONObject extra = isLogin ? result.getJson("Extra") : null;
                if (extra != null) {
                    try {
                        extra.put("deleteStatus", INSTANCE.getDeleteStatus());
                        // The login's Extra is rewritten so the game sees the status after the
                        // revoke and no delete time; after a failed revoke it is left unchanged.
                        extra.remove("deleteTimeMillis");
                        result.put("Extra", extra);
                    } catch (JSONException e) {
                        TPFLog.e(TAG, "revoke:" + e.getMessage());
                    }
                }
            } else {
                Utils.showToast(Utils.getLocaleMsg(msg));
            }
            // This runs after both success and failure, so the login always completes once the
            // revoke reply arrives.
            if (isLogin) {
                LoginWrapSdk.onLoginCallbackGame(result, loginType);
            }
        }).post();
    }
}
