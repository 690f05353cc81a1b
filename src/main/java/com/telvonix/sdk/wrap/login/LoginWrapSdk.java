/*
 * Turns a channel login reply into a result TPFSdkInfo and routes it to account-closure handling,
 * to ban handling or on to the game. onChannelAuthSuccess parses the reply and stores the user id,
 * token and bearer token in TPFLogin. It fills ErrorCode, ErrorMsg, SdkErrCode and SdkErrMsg, then
 * calls onLoginCallback, which branches on SdkErrCode and on the delete status kept by
 * CloseAccountHelper. officialParams is saved at the start of that call, and the parse helpers
 * read it as a fallback source for account fields. closeAccount later relies on the bearer token
 * and delete status left by a login.
 */
package com.telvonix.sdk.wrap.login;

import android.text.TextUtils;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.module.TPFPlatform;
import com.telvonix.sdk.module.TPFPluginLogin;
import com.telvonix.sdk.module.TPFUser;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.util.LocaleUtils;
import com.telvonix.sdk.util.TPFLog;
import com.telvonix.sdk.wrap.login.helper.BanAccountHelper;
import com.telvonix.sdk.wrap.login.helper.CloseAccountHelper;
import com.telvonix.sdk.wrap.login.ui.CloseAccountProtocolActivity;
import com.telvonix.sdk.wrap.login.ui.TipsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWrapSdk  {

    /**
     * Both codes are compared with SdkErrCode in onLoginCallback, and 15102 is also compared with
     * the meta errCode in handleCheckFail.
     */
    public static final int LOGIN_CLOSE_ACCOUNT_FROZEN_PERIOD = 15016;
    public static final int LOGIN_ACCOUNT_FORBIDDEN = 15102;

    public static LoginWrapSdk INSTANCE = new LoginWrapSdk();

    private static final String TAG = "TPF.Login.Wrap";

    /**
     * Replaced on every onChannelAuthSuccess call; read for account, tokenL and id when the reply
     * lacks them or the account is banned.
     */
    private TPFSdkInfo officialParams;

    public void onChannelAuthSuccess(final TPFSdkInfo params, int loginType, String reply) {
        officialParams = params;

        String msg = "fail";
        TPFSdkInfo sdkParams = new TPFSdkInfo();
        int errCode = -1;
        // ErrorCode stays 5 unless parsing sets it: 4 on success, or converted from the meta
        // errCode. A parse failure sets it back to 5.
        int errorCode = 5;
        // Set from the outer reply code, then replaced by the meta errCode when the outer code is
        // 0; it becomes SdkErrCode.
        int code;

        try {
            JSONObject loginBody = new JSONObject(reply);
            // getInt and getString throw on missing keys, sending the flow to the catch block with
            // errorCode 5.
            code = loginBody.getInt("code");
            if (0 != code) {
                msg = loginBody.getString("msg");
            } else {
                String msgContent = loginBody.getString("msgContent");
                JSONObject msgContentJson = new JSONObject(msgContent);
                JSONObject metaObj = msgContentJson.getJSONObject("meta");
                errCode = metaObj.optInt("errCode", -1);
                msg = metaObj.optString("errMsg");
                if (0 == errCode) {
                    errorCode = 4;
                    JSONObject serverData = msgContentJson.getJSONObject("data");
                    handleCheckPass(serverData, sdkParams);
                } else {
                    // For example, meta errCode 15102 gives ErrorCode from
                    // Utils.convertErrCode(15102) and SdkErrCode 15102, and onLoginCallback then
                    // takes the ban branch.
                    errorCode = Utils.convertErrCode(errCode);
                    handleCheckFail(errCode, msgContentJson, sdkParams);
                }
                code = errCode;
            }
        } catch (JSONException e) {
            TPFLog.e(TAG, "onChannelAuthSuccess exception:" + e.getMessage());
            // A reply that can't be read fails the login. SdkErrCode falls back to the meta
            // errCode, or to -1 if parsing failed before meta was read or meta told of success.
            errorCode = 5;
            code = errCode == 0 ? -1 : errCode;
        }

        // The localized text is used for both ErrorMsg and SdkErrMsg.
        msg = Utils.getLocaleMsg(msg);
        sdkParams.put("channelAuth", true);
        sdkParams.put("ErrorCode", String.valueOf(errorCode));
        sdkParams.put("ErrorMsg", msg);
        sdkParams.put("SdkErrCode", String.valueOf(code));
        sdkParams.put("SdkErrMsg", msg);
        onLoginCallback(sdkParams, loginType);
    }

    /**
     * 解析登陆成功结果
     */
    void handleCheckPass(JSONObject data, TPFSdkInfo params) throws JSONException {
        JSONObject serverData = data.getJSONObject("serverData");
        // id and token are required; if token is missing, the user id is already stored in
        // TPFLogin when the exception reaches the caller.
        String userID = serverData.getString("id");
        TPFLogin.getInstance().setUserId(userID);
        String token = serverData.getString("token");
        TPFLogin.getInstance().setToken(token);
        String bearerToken = serverData.optString("bearerToken");
        TPFLogin.getInstance().setBearerToken(bearerToken);

        String sdkExtra = serverData.optString("extension");
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("UserId", userID);
        jsonParams.put("Token", token);
        jsonParams.put("ChannelId", TPFSdk.getInstance().getChannelIDEx());
        // On official builds the extension string must itself be JSON; an empty extension makes
        // the parse throw, and the login fails.
        if (TPFSdk.getInstance().isOfficial()) {
            getParamFromOfficialLoginData(sdkExtra, serverData, jsonParams);
        }

        JSONObject proxyObj = data.optJSONObject("proxyData");
        if (null != proxyObj) {
            jsonParams.put("GameProxy", proxyObj);
        }
        // deleteStatus defaults to 0, and deleteTimeMillis is added only when the status is
        // nonzero.
        int deleteStatus = serverData.optInt("deleteStatus");
        jsonParams.put("deleteStatus", deleteStatus);
        if (deleteStatus != 0) {
            jsonParams.put("deleteTimeMillis", serverData.optLong("deleteTimeMillis"));
        }
        jsonParams.put("serverTime", serverData.optLong("serverTime"));
        params.put("Extra", jsonParams);
        params.put("SdkExtra", sdkExtra);
        // NewAccount is false when newFlg is absent.
        params.put("NewAccount", serverData.optBoolean("newFlg"));
    }

    /**
     * 解析登陆失败结果
     */
    void handleCheckFail(int status, JSONObject data, TPFSdkInfo params) throws JSONException {
        // Even a failed login must carry data.serverData; if that object is missing, the call
        // throws and the caller falls back to ErrorCode 5.
        JSONObject extentObj = data.getJSONObject("data").getJSONObject("serverData");
        JSONObject jsonParams = new JSONObject();
        int deleteStatus = extentObj.optInt("deleteStatus");
        jsonParams.put("deleteStatus", deleteStatus);
        if (deleteStatus != 0) {
            jsonParams.put("deleteTimeMillis", extentObj.optLong("deleteTimeMillis"));
        }
        jsonParams.put("serverTime", extentObj.optLong("serverTime"));
        // The bearer token is stored on failure too, so closeAccount's token check can pass after
        // a blocked login.
        String bearerToken = extentObj.optString("bearerToken");
        TPFLogin.getInstance().setBearerToken(bearerToken);

        if (status == LOGIN_ACCOUNT_FORBIDDEN) {
            String userID = extentObj.getString("id");
            TPFLogin.getInstance().setUserId(userID);
            // Banned official accounts take account, tokenL and id from officialParams, since no
            // extension is parsed on this path.
            if(TPFSdk.getInstance().isOfficial()){
                String account = officialParams.getString("account");
                TPFLog.d(TAG, "account=" + account);
                jsonParams.put("Account", account);

                String tokenL = officialParams.getString("tokenL");
                TPFLog.d(TAG, "tokenL present=" + !TextUtils.isEmpty(tokenL));
                jsonParams.put("TokenL", tokenL);

                String id = officialParams.getString("id");
                TPFLog.d(TAG, "id=" + id);
                jsonParams.put("Id", id);
            }

            jsonParams.put("startTime", extentObj.optLong("startTime"));
            jsonParams.put("endTime",extentObj.optLong("endTime"));
            String reason = extentObj.getString("reason");
            // A reason that is not JSON is only logged, leaving lockType and lockReason out of
            // Extra.
            try {
                JSONObject reasonObj = new JSONObject(reason);
                jsonParams.put("lockType", reasonObj.optInt("lockType"));
                jsonParams.put("lockReason", reasonObj.optString("lockReason"));
            } catch (Exception e) {
                TPFLog.e(TAG, "handleCheckFail exception:" + e.getMessage());
            }
        }
        params.put("Extra", jsonParams);
    }

    /**
     * Copies flags from serverData, with Status defaulting to 3. It then takes account, tokenL and
     * id from the extension JSON, falling back to officialParams for each one that is empty.
     */
    private void getParamFromOfficialLoginData(String officialLoginData, JSONObject serverData, JSONObject jsonParams) throws JSONException {
        JSONObject officialData = new JSONObject(officialLoginData);

        jsonParams.put("AntiAddiction", serverData.optBoolean("antiAddiction"));
        jsonParams.put("ShowPannelFirstTime", serverData.optBoolean("showPannelFirstTime"));
        jsonParams.put("Mock", serverData.optBoolean("mock"));
        jsonParams.put("OverS", serverData.optInt("overS"));
        jsonParams.put("Status", serverData.optInt("status", 3));
        jsonParams.put("ActivateCodeSwitch", serverData.optBoolean("activationCode"));
        jsonParams.put("ChargeBindPhone", serverData.optBoolean("chargeShouldBindingPhone"));
        jsonParams.put("IdCard", serverData.optString("idCard"));
        jsonParams.put("RealName", serverData.optString("realName"));
        String account = officialData.optString("account");
        if (TextUtils.isEmpty(account)) {
            account = officialParams.getString("account");
        }
        TPFLog.d(TAG, "account=" + account);
        jsonParams.put("Account", account);

        String tokenL = officialData.optString("tokenL");
        if (TextUtils.isEmpty(tokenL)){
            tokenL = officialParams.getString("tokenL");
        }
        TPFLog.d(TAG, "tokenL present=" + !TextUtils.isEmpty(tokenL));
        jsonParams.put("TokenL", tokenL);

        String id = officialData.optString("id");
        if (TextUtils.isEmpty(id)) {
            id = officialParams.getString("id");
        }
        TPFLog.d(TAG, "id=" + id);
        jsonParams.put("Id", id);
    }

    /**
     * A failed channel auth always reports ErrorCode 5, with the channel's code as SdkErrCode and
     * the same message in both message fields.
     */
    public void onChannelAuthFail(int loginType, int code, String msg) {
        TPFSdkInfo params = new TPFSdkInfo();
        params.put("channelAuth", true);
        params.put("ErrorCode", String.valueOf(5));
        params.put("ErrorMsg", msg);
        params.put("SdkErrCode", String.valueOf(code));
        params.put("SdkErrMsg", msg);
        onLoginCallback(params, loginType);
    }

    private void onLoginCallback(TPFSdkInfo result, int loginType) {
        TPFLog.d(TAG, "loginCallback: SdkErrCode=" + result.getInt("SdkErrCode"));

        // Branch order matters: the frozen and ban codes are checked before the calm-period case.
        // That case needs SdkErrCode 0 and a delete status of 2, read after initCloseAccountData
        // has run on this result.
        int loginResult = result.getInt("SdkErrCode");

        //初始化账号注销信息
        CloseAccountHelper.INSTANCE.initCloseAccountData(result);

        //注销账号冻结期
        if (LOGIN_CLOSE_ACCOUNT_FROZEN_PERIOD == loginResult) {
            CloseAccountHelper.handleCloseAccountInFrozenPeriod(result, loginType);
        }
        //封禁账号逻辑
        else if(LOGIN_ACCOUNT_FORBIDDEN == loginResult){
            //初始化封禁账号信息
            BanAccountHelper.initBanAccountData(result);
            //处理封禁账号逻辑
            BanAccountHelper.handleBanAccount(result, loginType);
        }
        //登录成功且账号处于注销冷静期
        else if(0 == loginResult && 2 == CloseAccountHelper.INSTANCE.getDeleteStatus()) {
            CloseAccountHelper.handleCloseAccountInCalmPeriod(result, loginType);
        }
        //正常流程在此回调
        else {
            // Any other code, including failures and successes outside the calm period, goes
            // straight to the game.
            LoginWrapSdk.onLoginCallbackGame(result, loginType);
        }
    }

    /**
     * 接着上一步进行账号登录回调
     *
     * @param result    登录结果
     * @param loginType 登录类型
     */
    public static void onLoginCallbackGame(TPFSdkInfo result, int loginType) {
        // loginType -1 goes to TPFUser, 0, 1 and 4 go to TPFPluginLogin, and any other value goes
        // to TPFPlatform, whose callback takes the arguments in reverse order.
        if (loginType == -1) {
            TPFUser.getInstance().loginCallback(result);
        } else if (loginType == 0 || loginType == 1 ||
                loginType == 4) {
            TPFPluginLogin.getInstance().loginCallback(result, loginType);
        } else {
            TPFPlatform.getInstance().loginCallback(loginType, result);
        }
    }

    /**
     * 申请注销账号
     */
    public void closeAccount(){
        // An empty bearer token means no login has stored one, so only a toast is shown.
        if (TextUtils.isEmpty(TPFLogin.getInstance().getBearerToken())){
            Utils.showToast(LocaleUtils.localized("login_wrap_login_first"));
            return;
        }

        // Status 0 or 1 opens the protocol screen, 2 the calm-period tips and 3 the frozen-period
        // tips; any other value does nothing.
        int deleteStatus = CloseAccountHelper.INSTANCE.getDeleteStatus();

        if (deleteStatus == 0
                || deleteStatus == 1) {
            //展示注销账号声明协议
            CloseAccountProtocolActivity.startActivity(TPFSdk.getInstance().getContext());
        }
        //注销账号冷静期中
        else if (deleteStatus == 2){
            //撤销注销账号通知
            TipsActivity.setListener(new DefaultClickListener() {
                // Only the negative button is overridden, and it calls
                // CloseAccountHelper.revokeConfirmDialog; the other buttons keep the no-op
                // defaults.
                @Override
                public void onNegativeBtnClick() {
                    CloseAccountHelper.revokeConfirmDialog(false, null, -1);
                }
            });
            TipsUtils.closeAccountCalmPeriod(TPFSdk.getInstance().getContext());
        }
        //注销账号冻结期中
        else if (deleteStatus == 3){
            // Cleared before the frozen-period tips are shown, so no listener set by an earlier
            // calm-period call stays attached.
            TipsActivity.setListener(null);
            TipsUtils.closeAccountFrozenPeriod(TPFSdk.getInstance().getContext());
        }
    }
}
