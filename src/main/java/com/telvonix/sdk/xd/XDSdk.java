/*
 * Wraps the XD international SDK and TapSupport in one process-wide singleton that the framework
 * calls for init, login, payment, product queries, sharing, customer service, store updates and
 * exit. Login goes from login or the custom login view through XDGAccount into XDSdkCallback,
 * which passes a successful XDGUser to channelAuth. The framework's TPFLogin then answers through
 * loginCallback, which reports to TPFSdk and moves TapSupport from an anonymous device session to
 * the user's session. Payment, SKU and share results return through the callback objects to
 * onGamePayResult, onGameQuerySkuResult and onGameShareResult, which wrap them in TPFSdkInfo for
 * the framework. A login requested before init finishes is deferred and replayed by the init
 * callback. Shared state includes the current user, the customer service flag and the TapTap store
 * link read during init.
 */
package com.telvonix.sdk.xd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tds.common.net.exception.ServerException;
import com.tds.tapsupport.TapSupport;
import com.tds.tapsupport.TapSupportCallback;
import com.tds.tapsupport.TapSupportConfig;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.TPFDefaultActivityListener;
import com.telvonix.sdk.module.TPFFusionPlatform;
import com.telvonix.sdk.module.TPFUpdate;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.util.LocaleUtils;
import com.telvonix.sdk.util.TPFDevice;
import com.telvonix.sdk.util.TPFLog;
import com.telvonix.sdk.util.TPFUtil;
import com.telvonix.sdk.xd.ui.XDLoginView;
import com.telvonix.sdk.xd.ui.XDTipsDialog;
import com.telvonix.sdk.xd.widget.CustomProgressDialog;
import com.xd.intl.account.XDGAccount;
import com.xd.intl.common.XDGSDK;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.entities.LoginEntryType;
import com.xd.intl.payment.XDGPayment;
import com.xd.intl.payment.entities.GoogleProductDetails;
import com.xd.share.XDGShare;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装 XD SDK
 *
 */
public class XDSdk {
    private static final String TAG = "TPF_XD";
    /**
     * numCode in a TapSupport ServerException body that makes loginTapSupport fetch a new short
     * token and try again; any other numCode turns customer service off.
     */
    private static final int TOKEN_EXPIRE = 9006;
    /**
     * mInitState moves to INIT_FINISH when XDGSDK.init reports back, whether init succeeded or
     * failed, so login then checks XDGSDK.isInitialized to tell the two apart.
     */
    private static final int INIT_IDLE = 0;
    private static final int INIT_FINISH = 1;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile XDSdk instance;
    /**
     * Created lazily by showLogin and afterwards only hidden and shown again, so its state
     * survives between login attempts.
     */
    private XDLoginView mLoginView;
    private final XDSdkCallback mXDSdkCallback = new XDSdkCallback();
    /**
     * Created on the first product query and reused for later ones.
     */
    private XDSdkSkuCallback mSkuCallback;
    /**
     * Read from XDConfig.json in initTapSupport; if it is null on the TapTap platform,
     * jumpToUpdate reports an update failure instead of opening a store.
     */
    private String mTapTapStoreLink;

    /**
     * Starts true and is set back to true on logout; loginTapSupport sets it false after a
     * non-token-expiry failure, and openCustomService then shows a toast and retries the login
     * instead of opening the view.
     */
    private volatile boolean mCustomerServiceEnable = true;
    /**
     * While this is null, showLogin only calls XDLoginConfig.getConfig() and does not build the
     * login view.
     */
    public volatile XDLoginConfig mConfig;
    /**
     * Set by channelAuth before server authentication and cleared by onLogout; getAccountType
     * reads it under the same monitor as onLogout.
     */
    private volatile XDGUser mUser;
    /**
     * Set when login arrives before init has reported; the init callback then either runs login or
     * reports login failure code 5 with the SDK's debug message.
     */
    private boolean loginAfterInit;
    private int mInitState = INIT_IDLE;

    private XDSdk() {
    }

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
     * second check inside the lock stops two threads from both creating an instance.
     */
    public static XDSdk getInstance() {
        if (instance == null) {
            synchronized (XDSdk.class) {
                if (instance == null) {
                    instance = new XDSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Registers activity-result forwarding for Facebook sharing, starts XDGSDK init, whose
     * callback runs later, sets the SDK language, listens for account status changes and sets up
     * TapSupport.
     */
    void init(final Activity cxt) {
        //注册FB分享回调
        TPFSdk.getInstance().setActivityListener(new TPFDefaultActivityListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                FacebookShareHelper.INSTANCE.onActivityResult(requestCode, resultCode, data);
            }
        });
        XDGSDK.init(cxt, (result, debugMessage) -> {
            TPFLog.d(TAG, "init=" + result + ",msg=" + debugMessage);
            // Set before the deferred-login check so that login(), called just below, sees
            // INIT_FINISH and goes straight to XDGAccount instead of deferring again.
            mInitState = INIT_FINISH;
            XDGSDK.trackEvent("app_start");//追踪初始化事件
            if (loginAfterInit) {
                if (result) {
                    XDSdk.getInstance().login();
                } else {//初始化失败且触发过登录，则直接返回登录失败信息
                    XDSdk.getInstance().onGameLoginCallback(5, "init fail", -1, debugMessage);
                }
            }
        });
        XDGSDK.setLanguage(1);
        // Status code 36865 is handled as a logout, 4097 and 4098 show the bind and unbind toasts,
        // and any other code is ignored.
        XDGAccount.addUserStatusChangeCallback((code, message) -> {
            if (code == 36865) {
                onLogout();
            } else if (code == 4097) {
                Toast.makeText(TPFSdk.getInstance().getApplication(), R.string.tpf_bind_tips, Toast.LENGTH_SHORT).show();
            } else if (code == 4098) {
                Toast.makeText(TPFSdk.getInstance().getApplication(), R.string.tpf_unbind_tips, Toast.LENGTH_SHORT).show();
            }
        });
        //初始化 TapSupport
        initTapSupport(cxt);
    }

    /**
     * Synchronized with getAccountType so that clearing the user is never interleaved with reading
     * it; reports logout code 8, then returns TapSupport to an anonymous session keyed by device
     * ID and turns customer service back on.
     */
    private synchronized void onLogout() {
        mUser = null;
        TPFSdk.getInstance().onLogoutResult(8, "success", null);
        TapSupport.logout();
        mCustomerServiceEnable = true;
        TapSupport.loginAnonymously(TPFDevice.getUniqueDeviceId(true));
    }

    /**
     * The unread-status callbacks are left empty, so TapSupport unread changes and their errors
     * are not acted on.
     */
    private void initTapSupport(Activity cxt) {
        String jsonStr = TPFUtil.readFileFromAssets(cxt, "XDConfig.json");
        TPFSdkInfo sdkInfo = new TPFSdkInfo(jsonStr);
        String serverUrl = sdkInfo.getString("tpf_customer_serverUrl");
        String productId = sdkInfo.getString("tpf_customer_productId");
        this.mTapTapStoreLink = sdkInfo.getString("tpf_tap_store_link");
        final TapSupportConfig config = new TapSupportConfig(serverUrl, productId, new TapSupportCallback() {
            @Override
            public void onUnreadStatusChanged(boolean hasUnread) {
            }

            @Override
            public void onGetUnreadStatusError(Throwable error) {
            }
        });
        TapSupport.setConfig(cxt, config);//init Config
        // This anonymous session stays until loginTapSupport switches it to the logged-in user's
        // credential.
        TapSupport.loginAnonymously(TPFDevice.getUniqueDeviceId(true));//以设备ID匿名登录客服
    }

    /**
     * 登陆
     */
    void login() {
        // There are three outcomes: init done and the SDK initialized starts a default login, init
        // done but failed reports code 5 at once, and init not yet done records the request for
        // the init callback.
        if (mInitState == INIT_FINISH) {
            if (XDGSDK.isInitialized()) {
                // The DEFAULT type makes XDSdkCallback.loginFail reopen the custom login view
                // instead of reporting the failure to the game.
                mXDSdkCallback.setLoginType(LoginEntryType.DEFAULT);
                XDGAccount.loginByType(LoginEntryType.DEFAULT, mXDSdkCallback);
            } else {
                onGameLoginCallback(5, "init fail", -1, "init fail");
            }
        } else {
            loginAfterInit = true;
        }
    }

    /**
     * The first call with no config only requests the config, so the view appears on a later call
     * once mConfig is set; an existing view is made visible again instead of being rebuilt.
     */
    public void showLogin() {
        if (mLoginView == null) {
            if (mConfig == null) {
                XDLoginConfig.getConfig();
            } else {
                mLoginView = XDLoginView.start(TPFSdk.getInstance().getContext());
            }
        } else {
            mLoginView.setVisibility(View.VISIBLE);
            mLoginView.unCheckProtocol();
        }
    }

    /**
     * Any non-DEFAULT type makes a failed login report code 5 to the game instead of reopening the
     * login view.
     */
    public void loginWithType(LoginEntryType type) {
        mXDSdkCallback.setLoginType(type);
        XDGAccount.loginByType(type, mXDSdkCallback);
    }

    /**
     * The progress dialog shown here is closed in loginCallback; the token's kid and macKey travel
     * to the framework as a JSON string under SdkLoginDetail.
     */
    void channelAuth(final XDGUser user) {
        CustomProgressDialog.showDialog(TPFSdk.getInstance().getContext());
        JSONObject jsonObject = new JSONObject();
        String kid = user.getAccessToken().getKid();
        String macKey = user.getAccessToken().getMacKey();
        try {
            jsonObject.put("kid", kid);
            jsonObject.put("macKey", macKey);
        } catch (JSONException e) {
            // If a put fails, the JSON string is still sent with whatever fields were added before
            // the failure.
            e.printStackTrace();
        }
        TPFSdkInfo sdkInfo = new TPFSdkInfo();
        sdkInfo.put("SdkLoginDetail", jsonObject.toString());
        // Stored before the server call, so getAccountType reflects this user even if
        // authentication later fails.
        this.mUser = user;
        TPFLogin.getInstance().channelAuth(sdkInfo, -1);
    }

    /**
     * ErrorCode 4 from the framework's auth is success; only then are user tracking, push enabling
     * and TapSupport login done, and every other value is reported as code 5 with the same
     * payload.
     */
    void loginCallback(TPFSdkInfo callback) {
        CustomProgressDialog.closeDialog();
        hideLoginView();
        if (callback.getInt("ErrorCode") == 4) {
            XDGSDK.trackUser();//追踪用户信息事件
            XDGSDK.setCurrentUserPushServiceEnable(true);//设置是否允许接收推送信息
            loginTapSupport();
            TPFSdk.getInstance().onLoginResult(4, "success", callback);
        } else {
            TPFSdk.getInstance().onLoginResult(5, "", callback);
        }
    }

    /**
     * Exchanges the TDS session token for a short identity token, then logs TapSupport in with it;
     * on token expiry it calls itself again to fetch a fresh short token.
     */
    private void loginTapSupport() {
        final TDSUser tdsUser = TDSUser.getCurrentUser();
        TDSUser.retrieveShortTokenInBackground(tdsUser.getSessionToken()).subscribe(new Observer<cn.leancloud.json.JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(cn.leancloud.json.JSONObject shortToken) {
                String identityToken = shortToken.getString("identityToken");
                TPFLog.d(TAG, "TapSupport RetrieveShortToken:" + identityToken);
                TapSupport.loginWithTDSCredential(identityToken, (success, error) -> {
                    if (success) {
                        mCustomerServiceEnable = true;
                    } else {
                        TPFLog.e(TAG, "TapSupport Login:error:" + error);
                        if (error instanceof ServerException) {
                            try {
                                // A body that is not valid JSON or has no numCode ends in the
                                // catch below and leaves mCustomerServiceEnable as it was.
                                JSONObject jsonResponse = new JSONObject(((ServerException) error).responseBody);
                                int numCode = jsonResponse.getInt("numCode");
                                if (numCode == TOKEN_EXPIRE) {
                                    loginTapSupport();
                                } else {
                                    mCustomerServiceEnable = false;
                                }
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        } else {
                            mCustomerServiceEnable = false;
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 客服页面附带的角色信息
     */
    private Map<String, Object> getFieldForTapSupport() {
        // Role ID and name from the current game info go to the support page as custom fields.
        Map<String, Object> requiredFields = new HashMap<>();
        requiredFields.put("role_id", TPFLogin.getInstance().getGameInfo().roleId);
        requiredFields.put("role_name", TPFLogin.getInstance().getGameInfo().roleName);
        return requiredFields;
    }

    private void hideLoginView() {
        // Android views may only be changed on the main thread, and this is reached from SDK
        // callbacks whose thread is not fixed here.
        TPFSdk.getInstance().runOnMainThread(() -> {
            if (mLoginView != null) {
                mLoginView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 登录回调
     *
     * @param code 错误码
     * @param msg  描述
     */
    public void onGameLoginCallback(int code, String msg, int sdkCode, String sdkMsg) {
        // The SDK code is stored as a string under SdkErrCode here, while onGamePayResult stores
        // it as an int.
        hideLoginView();
        TPFSdkInfo info = new TPFSdkInfo();
        info.put("SdkErrMsg", sdkMsg);
        info.put("SdkErrCode", String.valueOf(sdkCode));
        TPFSdk.getInstance().onLoginResult(code, msg, info);
    }

    /**
     * 打开用户中心
     */
    void openUserCenter() {
        XDGAccount.openUserCenter();
    }

    /**
     * 注销
     */
    void logout() {
        XDGAccount.logout();
    }

    /**
     * 关闭账户
     */
    void closeAccount() {
        XDGAccount.accountCancellation();
    }

    public void exit() {
        // While the login view is showing, exit counts as cancelling login (code 7); otherwise the
        // exit confirmation dialog is shown.
        if (mLoginView != null && mLoginView.getVisibility() == View.VISIBLE) {
            mLoginView.setVisibility(View.GONE);
            onGameLoginCallback(7, TPFSdk.getInstance().getContext().getString(R.string.tpf_login_cancel), -1, "cancel");
        } else {
            String tips = LocaleUtils.localized("tpf_google_play_exit_game");
            String exitText = LocaleUtils.localized("tpf_google_play_cancel");
            String confirmText = LocaleUtils.localized("tpf_google_play_confirm");
            XDTipsDialog.showTips(TPFSdk.getInstance().getContext(), tips, confirmText, exitText, new XDTipsDialog.OnTipsBtnClickListener() {
                @Override
                public void onPositiveBtnClick() {
                    // Both the positive button and dismissing the dialog report 34 "cancel"; only
                    // the negative button reports 33 "success".
                    TPFSdk.getInstance().onExitResult(34, "cancel", null);
                }

                @Override
                public void onNegativeBtnClick() {
                    TPFSdk.getInstance().onExitResult(33, "success", null);
                }

                @Override
                public void onCancel() {
                    TPFSdk.getInstance().onExitResult(34, "cancel", null);
                }
            }, true);
        }
    }

    /**
     * 充值
     *
     * @param data 充值信息
     */
    void pay(TPFSdkInfo data) {
        // Keys from the Extra JSON are merged in only when data lacks them, so explicit parameters
        // win: with OrderId already set, Extra {"OrderId":"b","ProductName":"Gem"} adds only
        // ProductName.
        try {
            if (data.contains("Extra")) {
                String extra = data.getString("Extra");
                if (extra != null && extra.length() > 0) {
                    JSONObject extraConfig = new JSONObject(extra);
                    Iterator extraIt = extraConfig.keys();
                    while (extraIt.hasNext()) {
                        String key = String.valueOf(extraIt.next());
                        if (!data.contains(key)) {
                            // Every merged value is stored as its string form, so a number 6
                            // becomes "6".
                            data.put(key, String.valueOf(extraConfig.get(key)));
                        }
                    }
                }
            }
            TPFLog.d(TAG, "支付参数解析：" + data.toJson());
        } catch (JSONException e) {
            // A bad Extra only gets logged; payment goes on with whatever was merged before the
            // failure.
            TPFLog.e(TAG, "Extra转JSON异常：" + e.getMessage());
        }
        String orderId = data.getString("OrderId");
        String productId = data.getString("ProductId");
        String accountId = TPFLogin.getInstance().getUserId();
        String serverId = TPFLogin.getInstance().getGameInfo().zoneId;
        String xdPlatform = TPFSdk.getInstance().getTpfConfig().getString("XD_Platform");
        // XD_Platform "TapTap" pays on the web and needs the name and Amount; any other value pays
        // by product ID.
        if ("TapTap".equals(xdPlatform)) {
            String productName = data.getString("ProductName");
            int price = data.getInt("Amount");
            XDGPayment.payWithWeb(orderId, productId, productName, price, accountId, serverId, orderId, mXDSdkCallback);
        } else {
            XDGPayment.payWithProduct(orderId, productId, accountId, serverId, orderId, mXDSdkCallback);
        }
    }

    /**
     * 支付回调
     *
     * @param code 错误码
     * @param msg  描述
     */
    void onGamePayResult(int code, String msg, int sdkCode, String sdkMsg) {
        TPFSdkInfo info = new TPFSdkInfo();
        // Here the raw SDK code is stored as an int, unlike the string form used in
        // onGameLoginCallback.
        info.put("SdkErrCode", sdkCode);
        info.put("SdkErrMsg", sdkMsg);
        TPFSdk.getInstance().onPayResult(code, msg, info);
    }

    /**
     * products must be a JSON array string, e.g. ["sku1","sku2"]. An empty array, or one that can't
     * be read, is reported as -1 "params error". The TapTap platform always gets -1.
     */
    void queryProductDetails(String products) {
        String xdPlatform = TPFSdk.getInstance().getTpfConfig().getString("XD_Platform");
        if ("TapTap".equals(xdPlatform)) {
            onGameQuerySkuResult(-1, "TAPTAP platform not support", null);
            return;
        }
        // Created once and reused, since a single callback serves every query.
        if (mSkuCallback == null) {
            mSkuCallback = new XDSdkSkuCallback();
        }
        try {
            List<String> productIds = new ArrayList<>();
            JSONArray skuArray = new JSONArray(products);
            for (int i = 0; i < skuArray.length(); i++) {
                // getString converts non-string elements too, so [1,"a"] yields the IDs "1" and
                // "a".
                String productId = skuArray.getString(i);
                productIds.add(productId);
            }

            if (productIds.isEmpty()) {
                onGameQuerySkuResult(-1, "params error", null);
            } else {
                XDGPayment.queryWithProductIds(productIds, mSkuCallback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onGameQuerySkuResult(-1, "params error", null);
        }
    }

    /**
     * Only code 0 builds the Extra array; any product whose conversion throws is skipped without
     * notice, so the array can be shorter than skuList.
     */
    void onGameQuerySkuResult(int code, String msg, List<GoogleProductDetails> skuList) {
        TPFSdkInfo info = new TPFSdkInfo();
        if (code == 0) {
            JSONArray jsonArray = new JSONArray();
            for (GoogleProductDetails sku : skuList) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ProductId", sku.getProductId());
                    jsonObject.put("ProductName", sku.getName());
                    // Price micros are rounded to a whole number and divided by 10000.00: 1990000
                    // micros gives 199.0.
                    double money = (long) Math.rint(sku.getGoogleOneTimePurchaseOfferDetails().getPriceAmountMicros()) / 10000.00;
                    jsonObject.put("Amount", money);
                    jsonObject.put("CurrencyCode", sku.getGoogleOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                    jsonArray.put(jsonObject);
                } catch (Exception exception) {
                    //ignore
                }
            }
            info.put("Extra", jsonArray);
        }
        // Success and failure both reach the game through onCommonResult under the product-details
        // event key.
        TPFSdk.getInstance().onCommonResult(code, msg, "CommonEventKey_Query_Product_Details", info);
    }

    void share(Activity activity, TPFSdkInfo sdkInfo) {
        int shareType = sdkInfo.getInt("shareType");
        String sharePlatform = sdkInfo.getString("sharePlatform");
        String imagePath = sdkInfo.getString("shareImagePath");
        String title = sdkInfo.getString("shareTitle", "");
        String describe = sdkInfo.getString("shareDesc");
        String url = sdkInfo.getString("shareJumpLink", "");
        String content = sdkInfo.getString("shareText", "");
        String hashTag = sdkInfo.getString("topic");
        // Set before any result so that every share callback, including the unsupported cases
        // below, reports this platform.
        mXDSdkCallback.setSharePlatform(sharePlatform);
        int sdkPlatform = 0;
        // Platform "8" maps to SDK value 0 (the Facebook helper) and "9" to 1 (sent through
        // XDGShare); any other value reports code 13 and stops.
        switch (sharePlatform) {
            case "8":
                sdkPlatform = 0;
                break;
            case "9":
                sdkPlatform = 1;
                break;
            default:
                String msg = sharePlatform + " platform not support";
                onGameShareResult(13, msg, sharePlatform);
                return;
        }
        // shareType 2 shares an image and 1 a link; any other type reports code 13.
        switch (shareType) {
            case 2:
                shareImage(activity, imagePath, sdkPlatform);
                break;
            case 1:
                shareLink(activity, title, describe, content, url, sdkPlatform, hashTag);
                break;
            default:
                String msg = "not support shareType=" + shareType;
                onGameShareResult(13, msg, sharePlatform);
        }
    }

    void shareLink(Activity activity, String title, String desc, String text, String url, int sdkPlatform, String hashTag) {
        // Empty text falls back to the description, then to the title; all three empty leaves the
        // text empty.
        if (TextUtils.isEmpty(text)) {
            text = !TextUtils.isEmpty(desc) ? desc : title;
        }
        if (sdkPlatform == 0) {
            FacebookShareHelper.INSTANCE.shareLink(activity, text, url, hashTag);
        } else {
            // With no text at all, XDGShare gets only the URL.
            if (TextUtils.isEmpty(text)) {
                XDGShare.share(activity, sdkPlatform, url, mXDSdkCallback);
            } else {
                XDGShare.share(activity, sdkPlatform, url, text, mXDSdkCallback);
            }
        }
    }

    void shareImage(Activity activity, String shareImagePath, int sdkPlatform) {
        // Image sharing goes only to the Facebook helper; platform 1 shows a toast and reports
        // code 13 under platform "9".
        if (sdkPlatform == 1) {
            Toast.makeText(activity, R.string.tpf_share_not_support, Toast.LENGTH_SHORT).show();
            onGameShareResult(13, "LINE not support share image", "9");
        } else {
            FacebookShareHelper.INSTANCE.shareImage(activity, shareImagePath);
        }
    }

    void onGameShareResult(int code, String msg, String sharePlatform) {
        TPFSdkInfo info = new TPFSdkInfo();
        info.put("ErrorCode", code);
        info.put("ErrorMsg", msg);
        info.put("sharePlatform", sharePlatform);
        // Share results go to TPFFusionPlatform, not to TPFSdk like login and payment results.
        TPFFusionPlatform.getInstance().onShareResult(info);
    }

    void openCustomService() {
        // When disabled, the support view is not opened: a toast is shown and TapSupport login is
        // retried so that a later call can succeed.
        if (mCustomerServiceEnable) {
            TapSupport.openSupportView("/", getFieldForTapSupport());
        } else {
            Toast.makeText(TPFSdk.getInstance().getApplication(), R.string.tpf_custom_unable, Toast.LENGTH_SHORT).show();
            loginTapSupport();
        }
    }

    String getPrePayInfo() {
        JSONObject jsonObject = new JSONObject();
        String xdPlatform = TPFSdk.getInstance().getTpfConfig().getString("XD_Platform");
        try {
            // The result is {"payMethod":"web"} for TapTap and {"payMethod":"google"} for any
            // other platform.
            jsonObject.put("payMethod", "TapTap".equals(xdPlatform) ? "web" : "google");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return jsonObject.toString();
    }

    public void jumpToUpdate(TPFSdkInfo sdkInfo) {
        Activity activity = TPFSdk.getInstance().getContext();
        String xdPlatform = TPFSdk.getInstance().getTpfConfig().getString("XD_Platform");
        String url;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // TapTap opens the configured store link with no target package; other platforms pin the
        // Play Store package and build the link from this app's package name.
        if ("TapTap".equals(xdPlatform)) {
            url = mTapTapStoreLink;
        } else {
            intent.setPackage("com.android.vending");
            url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        }
        if (url != null) {
            intent.setData(Uri.parse(url));
        }
        // The intent starts only when a URL exists and some activity resolves it; otherwise the
        // update module is told that the channel update failed.
        if (url != null && intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            TPFUpdate.getInstance().onChannelUpdateFail(sdkInfo);
        }
    }

    synchronized String getAccountType() {
        // Stays "default" when there is no user or the login type is none of the three checked
        // below.
        String accountType = "default";
        if (mUser != null) {
            int loginType = mUser.getLoginType();
            if (loginType == LoginEntryType.GOOGLE.getType()) {
                accountType = "google";
            } else if (loginType == LoginEntryType.TAP_TAP.getType()) {
                accountType = "taptap";
            } else if (loginType == LoginEntryType.GUEST.getType()) {
                accountType = "visitor";
            }
        }
        return accountType;
    }

}
