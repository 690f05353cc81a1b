/*
 * Coordinates sharing through a lazily created singleton. It holds the screenshot detector, the
 * current ShareActivity, the scene id and a pending content URI. The facade calls
 * registerActivityLifecycle when it is built, share to open ShareActivity, and isShareEnable to
 * report channel status from cached JSON or a network request. When a platform reports back,
 * resolveShareResult re-enables the share button. Platform choices and results go out as tpf_share
 * events through shareTrack, tagged with the current scene.
 */
package com.telvonix.sdk.fusion.platform.share;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.fusion.platform.share.net.RequestUtils;
import com.telvonix.sdk.fusion.platform.share.screenshot.ScreenshotDetector;
import com.telvonix.sdk.fusion.platform.share.ui.ShareActivity;
import com.telvonix.sdk.fusion.platform.share.util.CallbackUtils;
import com.telvonix.sdk.fusion.platform.share.util.LruCacheUtils;
import com.telvonix.sdk.fusion.platform.share.util.PermissionUtils;
import com.telvonix.sdk.fusion.platform.share.util.Utils;
import com.telvonix.sdk.listen.TPFDefaultActivityListener;
import com.telvonix.sdk.module.TPFEventAgent;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.util.LocaleUtils;
import com.telvonix.sdk.util.TPFLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareSdk {
    /**
     * These values are sent as eventClass by shareTrack.
     */
    public static final String EVENT_SHOW_SHARE_PAGE = "1";
    public static final String EVENT_CLOSE_PAGE = "2";
    public static final String EVENT_SELECT_PLATFORM = "3";
    public static final String EVENT_SHARE_RESULT = "4";

    /**
     * Extra values for result events: resolveShareResult sends "1" only for error code 12 and "0"
     * for every other code.
     */
    public static final String EVENT_SHARE_RESULT_FAIL = "0";
    public static final String EVENT_SHARE_RESULT_SUCCESS = "1";

    private static final String TAG = "TPF.Share";

    /**
     * volatile is needed for the double-checked locking in getInstance, so that other threads
     * never see a half-built instance.
     */
    private static volatile ShareSdk instance;
    private ScreenshotDetector mScreenshotDetector;
    private ShareActivity mShareActivity;
    public String mExtra;
    /**
     * Sent as placeId in every tracked event; it stays 0 until setScene is called.
     */
    private int scene;

    /**
     * Written by setContentUri and read in the permission callback; volatile makes the latest
     * write visible across threads.
     */
    private volatile Uri mContentUri;

    private ShareSdk() {
    }

    public static ShareSdk getInstance() {
        if (instance == null) {
            synchronized (ShareSdk.class) {
                if (instance == null) {
                    instance = new ShareSdk();
                }
            }
        }
        return instance;
    }

    /**
     * This installs the SDK activity listener. The detector listens only between onResume and
     * onPause. Each call (one for each SDK init) releases the detector of the call before.
     */
    public void registerActivityLifecycle() {
        if (mScreenshotDetector != null) {
            mScreenshotDetector.release();
        }
        // The detector is built from the SDK context, not from an activity.
        mScreenshotDetector = ScreenshotDetector.newInstance(TPFSdk.getInstance().getContext());
        TPFSdk.getInstance().setActivityListener(new TPFDefaultActivityListener() {
            @Override
            public void onResume() {
                // These listener methods read the field each time, so after a later registration
                // they drive the newest detector.
                mScreenshotDetector.startListen();
            }

            @Override
            public void onPause() {
                mScreenshotDetector.stopListen();
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // Only the share request code is handled, and only when the permissions array is
                // non-empty; Android passes empty arrays when the request is interrupted.
                if (requestCode == PermissionUtils.REQUEST_CODE_SHARE && permissions.length > 0) {
                    // 遍历每个授权结果
                    boolean denied = false;
                    // One denial is enough: grants of [GRANTED, DENIED] count as denied.
                    for (int grantResult : grantResults) {
                        if (grantResult == PackageManager.PERMISSION_DENIED) {
                            // 拒绝授权
                            denied = true;
                            break;
                        }
                    }

                    TPFLog.d(TAG, "onRequestPermissionsResult=" + denied);
                    if (denied) {
                        Utils.showToast(LocaleUtils.localized("tpf_share_screenshot_fail"));
                        // The failure goes through the screenshot result channel with code 13 and
                        // a message saying a required permission is missing.
                        ShareSdk.getInstance().onShareCallback(true, 13,
                                "缺少必要权限");
                    } else {
                        // Once every permission is granted, processing is retried with the URI
                        // last stored by setContentUri.
                        mScreenshotDetector.handleMediaContentChange(mContentUri);
                    }
                }
            }
        });
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setActivity(ShareActivity shareActivity) {
        this.mShareActivity = shareActivity;
    }

    public ShareActivity getShareActivity() {
        return mShareActivity;
    }

    public void setContentUri(Uri uri) {
        this.mContentUri = uri;
    }

    public void isShareEnable() {
        String channelShareStatus = LruCacheUtils.getInstance().getJsonFromMemCache(Constant.CHANNEL_SHARE_STATUS_CACHE);
        if (TextUtils.isEmpty(channelShareStatus)) {
            TPFLog.d(TAG, "是否开启分享，游戏主动调用，没有缓存，准备请求");
            // On a cache miss, a network request is made and the reply is left to
            // GetChannelShareStatusRequestCallback.
            RequestUtils.getChannelShareStatus(new CallbackUtils().
                    new GetChannelShareStatusRequestCallback(null, false));
        } else {
            TPFLog.d(TAG, "是否开启分享，游戏主动调用，已有缓存");
            // On a cache hit, the game is answered at once from the cached JSON.
            shareStatusCallback(channelShareStatus);
        }
    }

    public void share(String param) {
        TPFLog.d(TAG, "share:" + param);
        // The raw param string is passed to ShareActivity unchanged, and the activity is started
        // from the SDK context.
        ShareActivity.start(TPFSdk.getInstance().getContext(), param);
    }

    public void shareStatusCallback(String status) {
        // Code 14 means sharing is supported and code 15 means it is not; missing or malformed
        // status JSON yields 15.
        if (parseChannelShareStatusInfo(status)) {
            TPFLog.d(TAG, "回调游戏，支持分享");
            TPFSdk.getInstance().onShareResult(14, "支持分享", null);
        } else {
            TPFLog.w(TAG, "回调游戏，不支持分享");
            TPFSdk.getInstance().onShareResult(15, "不支持分享", null);
        }
    }

    public boolean parseChannelShareStatusInfo(String channelShareStatus) {
        boolean isShareEnable = false;
        // Empty or null input gives false; a missing or non-boolean checkChannelOpen throws
        // JSONException, which is caught and also gives false.
        if (!TextUtils.isEmpty(channelShareStatus)) {
            try {
                JSONObject object = new JSONObject(channelShareStatus);
                isShareEnable = object.getBoolean("checkChannelOpen");
            } catch (JSONException e) {
                TPFLog.e(TAG, "解析渠道配置信息发生异常：" + e.getMessage());
            }
        }
        return isShareEnable;
    }

    public List<Integer> getSupportPlatform() {
        List<Integer> shareType = new ArrayList<>();
        shareType.add(Constant.SAVE_TO_LOCAL);

        String channelShareStatus = LruCacheUtils.getInstance().getJsonFromMemCache(Constant.CHANNEL_SHARE_STATUS_CACHE);
        // Channel platform ids are added only when checkChannelOpen is true. For example,
        // {"checkChannelOpen":true,"openPlatList":[8,9]} gives [6,8,9].
        if (!TextUtils.isEmpty(channelShareStatus) && parseChannelShareStatusInfo(channelShareStatus)) {
            try {
                JSONObject object = new JSONObject(channelShareStatus);
                JSONArray array = object.getJSONArray("openPlatList");
                // A bad entry stops the loop but keeps the ids read before it, so [8,"x"] gives
                // [6,8].
                for (int i = 0; i < array.length(); i++) {
                    shareType.add(array.getInt(i));
                }
                TPFLog.d(TAG, "支持的分享平台：" + shareType.toString());
            } catch (JSONException e) {
                TPFLog.e(TAG, "getSupportPlatform exception: " + e.getMessage());
            }
        }
        return shareType;
    }

    public void resolveShareResult(int ErrorCode, String ErrorMsg, Share.Platform platform) {
        // platform must not be null; Share.Platform.getById never returns null.
        TPFLog.d(TAG, "分享平台：" + platform.getName());
        ShareActivity shareActivity = ShareSdk.getInstance().getShareActivity();
        if (shareActivity != null) {
            // The share button is enabled again after any result, success or failure, so the user
            // can retry.
            shareActivity.setShareBtnEnable(true);
        }

        String shareResult = EVENT_SHARE_RESULT_FAIL;
        // 12 is the share success code
        if (ErrorCode == 12) {
            shareResult = EVENT_SHARE_RESULT_SUCCESS;
        }
        TPFLog.d(TAG, "分享结果：" + shareResult);
        shareTrack(ShareSdk.EVENT_SHARE_RESULT, platform, shareResult);
    }

    public void onShareCallback(boolean isScreenshot, int errorCode, String resp) {
        // Screenshot shares report through the screenshot result callback, and all other shares
        // through the normal share result callback.
        if (isScreenshot) {
            TPFSdk.getInstance().onScreenshotShareResult(errorCode, resp, null);
        } else {
            TPFSdk.getInstance().onShareResult(errorCode, resp, null);
        }
    }

    public void shareTrack(String eventClass, Share.Platform platform, String extra) {
        TPFSdkInfo bundle = new TPFSdkInfo();
        bundle.put("level", TPFLogin.getInstance().getGameInfo().roleLevel);
        bundle.put("eventType", "tpf_share");
        bundle.put("eventClass", eventClass);
        // Every share event carries the same type and id; they are told apart by eventClass,
        // placeId and placeType.
        bundle.put("eventId", "tpf_3003");
        bundle.put("placeId", scene);
        // placeType and extra are left out when null, so select-platform events carry no extra.
        if (platform != null) {
            bundle.put("placeType", platform.getName());
        }
        if (extra != null) {
            bundle.put("extra", extra);
        }
        // Reported under the "user_event" category.
        TPFEventAgent.eventReport("user_event", bundle);
    }
}
