/*
 * Drives the share flow by turning server responses into Handler messages and then into a composed
 * share image. The HTTP callbacks store each response's data JSON in the in-memory LRU cache,
 * keyed by scene (or one fixed key for channel status). They then post a message to a Handler,
 * usually MyHandler. MyHandler reacts by showing the screenshot page, redrawing the preview with
 * the logo, or fetching and applying share text. Position info is parsed into fields of the shared
 * instance, and share() reads them later, so a scene's position message must be handled before its
 * share text for the layout to apply. The two static RequestStatus fields record when the
 * share-text and channel-status requests have answered.
 */
package com.telvonix.sdk.fusion.platform.share.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.fusion.platform.share.Constant;
import com.telvonix.sdk.fusion.platform.share.ShareSdk;
import com.telvonix.sdk.fusion.platform.share.entity.ShareInfoReq;
import com.telvonix.sdk.fusion.platform.share.net.ParseHelper;
import com.telvonix.sdk.fusion.platform.share.net.RequestUtils;
import com.telvonix.sdk.fusion.platform.share.screenshot.ScreenshotPageUtils;
import com.telvonix.sdk.fusion.platform.share.ui.ShareActivity;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.util.LocaleUtils;
import com.telvonix.sdk.util.TPFLog;
import com.telvonix.sdk.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：通用callback处理类
 */
public class CallbackUtils {
    private static final String TAG = "tpf.CallbackUtils";
    /**
     * Created on the first getInstance call; every caller then gets this same object, so the
     * layout fields below are shared by all scenes.
     */
    private static CallbackUtils instance;
    /**
     * Message.what codes for the three requests, one success/failure pair each, all consumed by
     * MyHandler.handleMessage.
     */
    public static final int GET_CHANNEL_SHARE_STATUS_SUCCESS = 1;
    public static final int GET_CHANNEL_SHARE_STATUS_FAILED = 2;
    public static final int GET_POSITION_INFO_SUCCESS = 3;
    public static final int GET_POSITION_INFO_FAILED = 4;
    public static final int GET_SHARE_INFO_SUCCESS = 5;
    public static final int GET_SHARE_INFO_FAILED = 6;
    // 可分享渠道状态请求状态
    public static RequestStatus mShareEnableStatus = RequestStatus.NOT_REQUEST;
    // 分享文案信息请求状态
    public static RequestStatus mShareInfoReqStatus = RequestStatus.NOT_REQUEST;
    /**
     * Set only by parsePositionInfo and read in share() when composing the image; both keep their
     * previous values until another position response is parsed.
     */
    private int mLogoPosition;// logo位置
    private int mQrCodePosition;// 二维码位置
    private boolean mIsShowText;
    private String mShowText;
    private boolean mIsAddIcon2QrCode;// 是否把Logo添加到二维码中央

    /**
     * Returns the lazily created single instance; later calls return the same object.
     */
    public static CallbackUtils getInstance() {
        if (instance == null) {
            instance = new CallbackUtils();
        }

        return instance;
    }

    /**
     * 分享
     *
     * @param platform  分享渠道
     * @param sceneType 分享场景
     */
    private void share(String platform, int sceneType) {
        // Reads the text cached by GetShareInfoRequestCallback for this scene, e.g. scene 2 reads
        // key "scene_share_info_cache_2".
        String jsonSharedInfo = LruCacheUtils.getInstance().getJsonFromMemCache("scene_share_info_cache_" + sceneType);
        if (TextUtils.isEmpty(jsonSharedInfo)) {
            TPFLog.e(TAG, "分享失败，文案读取缓存为空！");
            return;
        }

        // Parses the whole cached array, then picks the entry whose platId equals platform; an
        // unknown platform gives null.
        ShareInfoReq sii = CallbackUtils.parseShareInfo(jsonSharedInfo).get(platform);
        if (sii == null) {
            TPFLog.e(TAG, "platform(" + platform + ") share info is null!");
            return;
        }
        // Stays empty when the scene share has no ShareActivity, so path2Bitmap is then called
        // with an empty path.
        String imagePath = "";
        if (Constant.SHARE_SCENE_SCREENSHOT == sceneType) {// 截图分享时读取截屏获得的分享图片路径
            imagePath = ScreenshotPageUtils.getInstance().getImagePath();
        } else {// 场景分享时读取游戏传过来的分享图片路径
            ShareActivity shareActivity = ShareSdk.getInstance().getShareActivity();
            if (shareActivity != null) {
                imagePath = shareActivity.getImagePath();
                // Text passed by the game replaces the server text only when it is non-empty.
                String shareText = shareActivity.getShareText();
                if (!TextUtils.isEmpty(shareText)) {
                    sii.setText(shareText);
                }
            } else {
                TPFLog.e(TAG, "share() shareActivity is null!");
            }
        }
        Bitmap srcBmp = ImageUtils.path2Bitmap(imagePath);
        // Combines the source image with the last parsed layout (QR and logo positions, logo-in-QR
        // flag, caption) and uses the entry's jump URL as the QR content.
        Bitmap bmpToShare = ImageUtils.initImage(TPFSdk.getInstance().getContext(),
                srcBmp,
                mQrCodePosition,
                mLogoPosition,
                sii.getJumpUrl(),
                mIsAddIcon2QrCode,
                mIsShowText,
                mShowText);
        if ("6".equals(platform)) {// 保存至相册
            if (bmpToShare != null) {
                // Saving runs on the single-thread pool so the gallery write does not block the
                // handler's thread; the toast is shown from that task.
                ThreadUtils.getSinglePool().execute(() -> {
                    boolean issave = ImageUtils.saveImageToGallery(TPFSdk.getInstance().getContext(), bmpToShare);
                    if (issave) {
                        Utils.showToast(LocaleUtils.localized("tpf_share_save_img"));
                    } else {
                        Utils.showToast(LocaleUtils.localized("tpf_share_save_img_fail"));
                    }
                });
            } else {
                TPFLog.e(TAG, "handleMessage save to local bmp is null!");
                Utils.showToast(LocaleUtils.localized("tpf_share_save_img_fail"));
            }
        } else {
            // Passed on even when the composed bitmap is null; share2Platform then only logs.
            CallbackUtils.getInstance().share2Platform(bmpToShare, sceneType, sii);
        }
    }

    /**
     * 分享至第三方平台
     */
    public void share2Platform(Bitmap inputBmp, int sceneType, ShareInfoReq sii) {
        // A null entry stops the share before any image check.
        if (sii == null) {
            TPFLog.e(TAG, "share2Platform param is null!");
            return;
        }

        if (inputBmp != null) {
            // 分享
            if (Constant.SHARE_SCENE_SCREENSHOT == sceneType) {
                boolean issuc = ShareUtils.share(TPFSdk.getInstance().getContext(), sii, inputBmp);
                if (issuc) {
                    ScreenshotPageUtils.getInstance().setInvoke(true);
                }
            } else {
                ShareActivity shareActivity = ShareSdk.getInstance().getShareActivity();
                boolean issuc = ShareUtils.share(shareActivity, sii, inputBmp);
                if (issuc) {
                    shareActivity.setInvoke(true);
                } else if (shareActivity != null) {
                    shareActivity.setShareBtnEnable(true);
                }
            }
        } else {
            TPFLog.e(TAG, "share2Platform bmp is null!");
        }
    }

    /**
     * 解析后台返回的分享参数
     */
    public static Map<String, ShareInfoReq> parseShareInfo(String obj) {
        // Keyed by platId. For example, [{"platId":"1","title":"a"}] gives {"1": entry with title
        // "a"}, while the other fields get optString/optInt defaults ("" or 0). A repeated platId
        // keeps the later element. An empty input returns the empty map.
        Map<String, ShareInfoReq> map = new HashMap<>();
        if (TextUtils.isEmpty(obj)) {
            return map;
        }
        try {
            JSONArray jsonArray = new JSONArray(obj);
            for (int i = 0; i < jsonArray.length(); i++) {
                ShareInfoReq bean = new ShareInfoReq();
                JSONObject jobj = jsonArray.getJSONObject(i);

                String platId = jobj.optString("platId");
                bean.setPlatId(platId);
                bean.setShareType(jobj.optInt("shareType"));
                bean.setTitle(jobj.optString("title"));
                bean.setDigest(jobj.optString("digest"));
                bean.setJumpUrl(jobj.optString("jumpUrl"));
                bean.setText(jobj.optString("text"));
                bean.setTopic(jobj.optString("topic"));

                map.put(platId, bean);
            }
        } catch (JSONException e) {
            TPFLog.e(TAG, e.getMessage());
        }

        return map;
    }

    /**
     * 解析后台返回的位置信息
     */
    public void parsePositionInfo(String obj) {
        // Empty input leaves every layout field at its previous value.
        if (TextUtils.isEmpty(obj)) {
            return;
        }
        TPFLog.d(TAG, "解析位置信息");
        try {
            // Invalid JSON throws here, before any field is assigned, so the old layout is kept.
            // Missing keys set their fields to 0, false or "".
            JSONObject json = new JSONObject(obj);
            mLogoPosition = json.optInt("logoPosition");// logo位置
            mQrCodePosition = json.optInt("codePosition");
            mIsShowText = json.optBoolean("checkShowText");
            mShowText = json.optString("showText");
            mIsAddIcon2QrCode = json.optBoolean("checkAddLogo");// 是否把Logo添加到二维码中央
        } catch (JSONException e) {
            TPFLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Takes a Message from the global pool. The handler must be non-null, because it is
     * dereferenced without a check.
     */
    public void sendMsg(Handler handler, int msgValue, Object info) {
        Message msg = Message.obtain();
        msg.what = msgValue;
        msg.obj = info;
        handler.sendMessage(msg);
    }

    /**
     * The callbacks here only ever move a status to RESPONSE, on success and failure alike.
     */
    public enum RequestStatus {NOT_REQUEST, REQUESTING, RESPONSE}

    /**
     * An inner class, so it is created through a CallbackUtils instance and uses that instance's
     * sendMsg.
     */
    public class GetShareInfoRequestCallback implements TPFHttpCallback {
        private final Handler mHandler;
        private final int mScene;

        public GetShareInfoRequestCallback(Handler handler, int scene) {
            this.mHandler = handler;
            this.mScene = scene;
        }

        public void onSuccess(String response) {
            // Set before parsing, so the status reads RESPONSE even when the server returns a
            // non-zero code.
            mShareInfoReqStatus = RequestStatus.RESPONSE;
            Map<String, Object> map = ParseHelper.parseShareResult(response);
            // The unboxing cast needs parseShareResult to put an Integer under "code"; a missing
            // value would throw NullPointerException here.
            int code = (int) map.get("code");
            String msg = (String) map.get("msg");
            String data = (String) map.get("data");
            if (0 == code && null != data) {
                // Only the scene number travels in the message; the handler reads the text back
                // from the cache under this key.
                LruCacheUtils.getInstance().addJsonToMemoryCache("scene_share_info_cache_" + mScene, data);
                sendMsg(mHandler, GET_SHARE_INFO_SUCCESS, mScene);
            } else {
                // The failure message carries the server's msg text, not the scene, so the handler
                // cannot tell which scene failed.
                sendMsg(mHandler, GET_SHARE_INFO_FAILED, msg);
            }
        }

        public void onFailure(int code, String msg) {
            mShareInfoReqStatus = RequestStatus.RESPONSE;
            sendMsg(mHandler, GET_SHARE_INFO_FAILED, msg);
        }
    }

    /**
     * Unlike the other two callbacks, it updates neither RequestStatus field.
     */
    public class GetPositionInfoRequestCallback implements TPFHttpCallback {
        private final Handler mHandler;
        private final int mScene;

        public GetPositionInfoRequestCallback(Handler mHandler, int scene) {
            this.mHandler = mHandler;
            this.mScene = scene;
        }

        @Override
        public void onSuccess(String response) {
            Map<String, Object> map = ParseHelper.parseShareResult(response);
            int code = (int) map.get("code");
            String msg = (String) map.get("msg");
            String data = (String) map.get("data");

            if (0 == code && null != data) {
                // For example, scene 3 is cached under "scene_position_info_cache_3", which
                // MyHandler reads when it gets GET_POSITION_INFO_SUCCESS.
                LruCacheUtils.getInstance().addJsonToMemoryCache("scene_position_info_cache_" + mScene, data);
                sendMsg(mHandler, GET_POSITION_INFO_SUCCESS, mScene);
            } else {
                sendMsg(mHandler, GET_POSITION_INFO_FAILED, msg);
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            sendMsg(mHandler, GET_POSITION_INFO_FAILED, msg);
        }
    }

    /**
     * The screenshot flag decides where the result goes: a screenshot request with a handler posts
     * to it, and otherwise the result goes straight to ShareSdk.
     */
    public class GetChannelShareStatusRequestCallback implements TPFHttpCallback {
        private final Handler mHandler;
        private final boolean mIsScreenshot;

        public GetChannelShareStatusRequestCallback(Handler handler, boolean isScreenshot) {
            this.mHandler = handler;
            this.mIsScreenshot = isScreenshot;
        }

        public void onSuccess(String response) {
            mShareEnableStatus = RequestStatus.RESPONSE;
            Map<String, Object> map = ParseHelper.parseShareResult(response);
            int code = (int) map.get("code");
            String msg = (String) map.get("msg");
            String data = (String) map.get("data");

            if (0 == code && null != data) {
                // One fixed key shared by all scenes, so each response overwrites the previous
                // channel status.
                LruCacheUtils.getInstance().addJsonToMemoryCache("channel_share_status_cache", data);
                if (mIsScreenshot && mHandler != null) {
                    sendMsg(mHandler, GET_CHANNEL_SHARE_STATUS_SUCCESS, data);
                } else {
                    // Handed to ShareSdk on the UI thread of the SDK context, because this
                    // callback may run on another thread.
                    TPFSdk.getInstance().getContext().runOnUiThread(() -> ShareSdk.getInstance().shareStatusCallback(data));
                }
            } else {
                handleChannelInfo(mHandler, mIsScreenshot, msg);
            }
        }

        public void onFailure(int code, String msg) {
            mShareEnableStatus = RequestStatus.RESPONSE;
            handleChannelInfo(mHandler, mIsScreenshot, msg);
        }

        /**
         * Screenshot failures post an empty message, so msg.obj is null when MyHandler logs it.
         * Other failures report the server message through onShareResult.
         */
        private void handleChannelInfo(Handler handler, boolean isScreenshot, String data) {
            if (isScreenshot && handler != null) {
                handler.sendEmptyMessage(GET_CHANNEL_SHARE_STATUS_FAILED);
            } else {
                TPFSdk.getInstance().onShareResult(15, data, null);
            }
        }
    }

    /**
     * Runs handleMessage on the looper given to it. The preview updates below touch views, so it
     * needs a looper that is allowed to touch them.
     */
    public class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TPFLog.d(TAG, "handleMessage: " + msg.what);
            // The activity is looked up again for each message, because it may have closed since
            // the request was sent.
            ShareActivity shareActivity = ShareSdk.getInstance().getShareActivity();
            ImageView imageView = null;
            // The image view is taken only from an activity that is neither destroyed nor
            // finishing, so imageView may be null below even when shareActivity is not.
            if (shareActivity != null && !shareActivity.isDestroyed() && !shareActivity.isFinishing()) {
                imageView = shareActivity.getImageView();
            }
            switch (msg.what) {
                case GET_CHANNEL_SHARE_STATUS_SUCCESS:
                    // 弹出分享页面
                    TPFLog.d(TAG, "截图显示分享页面");
                    ScreenshotPageUtils.getInstance().showScreenshotPage((String) msg.obj);
                    break;
                case GET_CHANNEL_SHARE_STATUS_FAILED:
                    TPFLog.e(TAG, "渠道信息获取失败：" + msg.obj);
                    break;
                case GET_POSITION_INFO_SUCCESS:// 获取位置信息成功
                    // Unboxes the Integer scene posted by the position callback.
                    int sceneType = (int) msg.obj;
                    String posJson = LruCacheUtils.getInstance().getJsonFromMemCache("scene_position_info_cache_" + sceneType);
                    // 解析位置信息
                    parsePositionInfo(posJson);
                    if (Constant.SHARE_SCENE_SCREENSHOT != sceneType && shareActivity != null) {
                        // 场景分享中显示logo
                        TPFLog.d(TAG, "场景分享请求位置信息成功");
                        Bitmap srcBmp = ImageUtils.path2Bitmap(shareActivity.getImagePath());
                        if (srcBmp != null) {
                            // The preview draws only the logo: QR position 0, no URL, no logo in
                            // the QR code and no caption.
                            Bitmap bmpNew = ImageUtils.initImage(shareActivity, srcBmp, 0, mLogoPosition, "", false, false, "");
                            if (imageView != null) {
                                if (null != bmpNew) {
                                    TPFLog.d(TAG, "显示处理后的图片");
                                    imageView.setImageBitmap(bmpNew);
                                } else {
                                    TPFLog.d(TAG, "处理后的图片为空，显示游戏传过来的图片");
                                    shareActivity.getImageView().setImageBitmap(srcBmp);
                                }
                            } else {
                                TPFLog.e(TAG, "handleMessage get position info imageView is null!");
                            }
                        } else {
                            TPFLog.e(TAG, "handleMessage get position info success backBmp is null!");
                        }
                    } else {
                        // 截图分享获取位置信息成功
                        String shareInfo = LruCacheUtils.getInstance().getJsonFromMemCache("scene_share_info_cache_" + sceneType);
                        // Cached text is reused without a new request, but still goes through this
                        // handler, so share() runs on the same thread either way.
                        if (!TextUtils.isEmpty(shareInfo)) {// 有缓存时使用缓存
                            TPFLog.d(TAG, "截图使用缓存分享文案");
                            sendMsg(this, CallbackUtils.GET_SHARE_INFO_SUCCESS, sceneType);
                        } else {// 采用截图分享场景
                            TPFLog.d(TAG, "截图触发，网络请求分享文案");
                            // The response comes back to this same handler as
                            // GET_SHARE_INFO_SUCCESS or GET_SHARE_INFO_FAILED.
                            RequestUtils.getShareInfo(Constant.SHARE_SCENE_SCREENSHOT, new GetShareInfoRequestCallback(this, Constant.SHARE_SCENE_SCREENSHOT));
                        }
                    }
                    break;
                case GET_POSITION_INFO_FAILED:// 获取位置信息失败
                    // On failure the unprocessed game image is shown, and only while the activity
                    // is alive.
                    if (shareActivity != null && !shareActivity.isFinishing() && !shareActivity.isDestroyed()) {
                        Bitmap backBmp = ImageUtils.path2Bitmap(shareActivity.getImagePath());
                        if (imageView != null && backBmp != null) {
                            // 保持游戏传过来的预览图，不再二次处理
                            TPFLog.d(TAG, "配置信息获取失败，显示游戏传来的预览图");
                            imageView.setImageBitmap(backBmp);
                        } else {
                            TPFLog.e(TAG, "handleMessage get position info failed params is null!");
                        }
                    }
                    TPFLog.e(TAG, "分享信息获取失败：" + msg.obj);
                    break;
                case GET_SHARE_INFO_SUCCESS:// 分享文案获取成功
                    // Unboxes the scene number that was posted with the message, either here or by
                    // the share-info callback.
                    int scene = (int) msg.obj;
                    TPFLog.d(TAG, "分享文案获取成功，开始分享，" + scene);
                    // The target platform comes from the screenshot page for screenshot shares and
                    // from ShareActivity for scene shares.
                    if (Constant.SHARE_SCENE_SCREENSHOT == scene) {
                        share(ScreenshotPageUtils.getInstance().getSharePlatform(), scene);
                    } else if (shareActivity != null) {
                        share(shareActivity.getSharePlatform(), scene);
                    } else {
                        TPFLog.w(TAG, "分享信息获取成功，ShareActivity为空！");
                    }
                    break;
                case GET_SHARE_INFO_FAILED:// 场景分享文案获取失败
                    TPFLog.e(TAG, "文案获取失败：" + msg.obj);
                    // Tells the user the text failed, and re-enables the share button so the share
                    // can be tried again.
                    Utils.showToast(LocaleUtils.localized("tpf_share_info_fail"));
                    if (shareActivity != null) {
                        shareActivity.setShareBtnEnable(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
