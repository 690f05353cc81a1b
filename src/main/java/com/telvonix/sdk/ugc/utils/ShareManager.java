/*
 * Routes a captured image or video to a share target, either through the channel's own share
 * method on TPFUser or through the fusion platform Share builder. init starts two requests whose
 * callbacks fill the shared state: the channel share config in mConfig, and per-platform share
 * texts in mShareInfoMap. share and getSharePlatforms later read that state. share checks that the
 * target app is installed, may stamp a QR code of the jump link onto images, and then picks the
 * route from the channel ID and the platform code. Results come back through a ShareListener
 * registered for the current PreviewActivity.
 */
package com.telvonix.sdk.ugc.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.fusion.platform.share.Share;
import com.telvonix.sdk.fusion.platform.share.entity.ShareInfoReq;
import com.telvonix.sdk.fusion.platform.share.net.ParseHelper;
import com.telvonix.sdk.fusion.platform.share.net.RequestUtils;
import com.telvonix.sdk.fusion.platform.share.util.CallbackUtils;
import com.telvonix.sdk.fusion.platform.share.util.ImageUtils;
import com.telvonix.sdk.fusion.platform.share.util.LruCacheUtils;
import com.telvonix.sdk.listen.TPFDefaultSdkListener;
import com.telvonix.sdk.module.TPFFusionPlatform;
import com.telvonix.sdk.module.TPFUser;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.ugc.R;
import com.telvonix.sdk.ugc.entity.ShareConfig;
import com.telvonix.sdk.ugc.entity.ShareReward;
import com.telvonix.sdk.ugc.screenshot.ScreenshotManager;
import com.telvonix.sdk.ugc.ui.PreviewActivity;
import com.telvonix.sdk.util.FileUtils;
import com.telvonix.sdk.util.ResourceUtils;
import com.telvonix.sdk.util.TPFLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShareManager {

    /**
     * Scene ID sent with every share-info request from this class, both in init and when
     * getShareInfo misses.
     */
    public static final int SHARE_SCENE_ID = 9999;
    public static final int VIDEO_SHARE_SCENE_ID = 9998;
    /**
     * QR code edge length in dp; addQrCodeOnImage converts it to pixels with dip2px before
     * drawing.
     */
    public static final int QRCODE_SIZE = 55;
    /**
     * Passed to ImageUtils.addBitmap as the placement argument, with MARGIN used for both offsets.
     */
    private static final int QRCODE_LEFT_BOTTOM = 4;
    private static final int MARGIN = 10;
    /**
     * Built eagerly when the class loads, so the constructor's code table exists before any method
     * is called.
     */
    public static ShareManager INSTANCE = new ShareManager();

    /**
     * Written by the share-status callback and read by getSharePlatforms; volatile makes a newly
     * parsed config visible to readers on other threads. It stays null until the first successful
     * response.
     */
    private volatile ShareConfig mConfig;

    /**
     * Maps the numeric platform codes used by share and the server to enum constants. It is filled
     * once in the constructor and only read afterwards, and codes 6, 8 and 9 have no entry, so
     * getShareResource returns null for them.
     */
    private final Map<String, ShareResource> mshareResourceMap = new HashMap<>();
    /**
     * Share texts keyed by platform code; a concurrent map because network callbacks write to it
     * while other callers read it through getShareInfo.
     */
    private final Map<String, ShareInfoReq> mShareInfoMap;

    private ShareListener mShareListener;

    /**
     * Each constant's resName is looked up from the application's resources when the enum is first
     * initialized, so the enum must not be touched before TPFSdk holds the application.
     */
    public enum ShareResource {
        WeChat("微信", R.string.tpf_ugc_share_wechat, "wechat"),
        TimeLine("朋友圈", R.string.tpf_ugc_share_moment, "moment"),
        QQ("QQ", R.string.tpf_ugc_share_qq, "qq"),
        Weibo("微博", R.string.tpf_ugc_share_weibo, "weibo"),
        QZone("QQ空间", R.string.tpf_ugc_share_qzone, "qzone"),
        Bilibili("bilibili", R.string.tpf_ugc_share_bili, "bilibili"),
        DouYin("抖音", R.string.tpf_ugc_share_douyin, "douyin"),
        TapTap("TapTap", R.string.tpf_ugc_share_tap, "tap");

        public final String name;
        public final String resName;
        public final String platform;

        ShareResource(String name, int resId, String platform) {
            this.name = name;
            this.resName = TPFSdk.getInstance().getApplication().getResources().getString(resId);
            this.platform = platform;
        }
    }

    private ShareManager() {
        mshareResourceMap.put("1", ShareResource.WeChat);
        mshareResourceMap.put("2", ShareResource.TimeLine);
        mshareResourceMap.put("3", ShareResource.QQ);
        mshareResourceMap.put("4", ShareResource.QZone);
        mshareResourceMap.put("5", ShareResource.Weibo);
        mshareResourceMap.put("7", ShareResource.Bilibili);
        mshareResourceMap.put("10", ShareResource.DouYin);
        mshareResourceMap.put("11", ShareResource.TapTap);

        mShareInfoMap = new ConcurrentHashMap<>();
    }

    /**
     * Fires both requests without waiting for them. Until their callbacks succeed,
     * getSharePlatforms returns null, and getShareInfo returns null while queuing yet another
     * fetch.
     */
    public void init() {
        RequestUtils.getChannelShareStatus(new GetShareStatusRequestCallback());
        RequestUtils.getShareInfo(SHARE_SCENE_ID, new GetShareInfoCallback());
    }

    /**
     * The activity is held only through a weak reference, so the SDK-wide listener does not keep a
     * finished PreviewActivity alive. A later call overwrites mShareListener, so
     * unregisterShareListener only removes the listener from the latest registration.
     */
    public void registerShareListener(PreviewActivity activity) {
        WeakReference<PreviewActivity> weakRefsActivity = new WeakReference<>(activity);
        mShareListener = new ShareListener(weakRefsActivity);
        TPFSdk.getInstance().setSdkListener(mShareListener);
    }

    public void unregisterShareListener() {
        TPFSdk.getInstance().unRegisterSDKListener(mShareListener);
    }

    public ShareResource getShareResource(String code) {
        return mshareResourceMap.get(code);
    }

    /**
     * Returns null when the platform has no reward JSON, an empty map when the JSON parses to an
     * empty list, and otherwise one entry per reward keyed by its platform field. When two rewards
     * share a platform, the later one in the list wins.
     */
    public Map<String, ShareReward> getRewardInfo(int shareType) {
        String jsonStr = TPFFusionPlatform.getInstance().getShareReward(shareType);
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        Map<String, ShareReward> rewardMap = new HashMap<>();
        Gson gson = new Gson();
        List<ShareReward> rewardList = gson.fromJson(jsonStr, new TypeToken<List<ShareReward>>() {
        }.getType());
        if (rewardList != null && !rewardList.isEmpty()) {
            for (ShareReward reward : rewardList) {
                rewardMap.put(reward.platform, reward);
            }
        }
        return rewardMap;
    }

    /**
     * Null means either that sharing is disabled or that the status request has not succeeded yet;
     * callers must treat it as no platforms.
     */
    public List<String> getSharePlatforms() {
        if (mConfig == null || !mConfig.shareEnable) {
            return null;
        }
        return mConfig.sharePlatforms;
    }

    /**
     * Type 2 is an image and gets the QR stamp first, so every route shares the stamped copy, or
     * the original file when stamping is skipped. Each install check below returns early with a
     * toast, so no route runs when the target app is missing.
     */
    public void share(Activity activity, String path, int type, String platform) {
        if (2 == type) {
            File file = ShareManager.addQrCodeOnImage(path, platform);
            path = file.getAbsolutePath();
        }
        if (platform.equals("3") || platform.equals("4")) {
            if (!PackageUtil.isAppInstall("com.tencent.mobileqq")) {
                ToastUtils.showToast(R.string.ugc_qq_not_install);
                return;
            }
        }
        if (platform.equals("1") || platform.equals("2")) {
            if (!PackageUtil.isAppInstall("com.tencent.mm")) {
                ToastUtils.showToast(R.string.ugc_wx_not_install);
                return;
            }
        }
        if (platform.equals("5")) {
            if (!PackageUtil.isAppInstall("com.sina.weibo")) {
                ToastUtils.showToast(R.string.ugc_wb_not_install);
                return;
            }
        }
        if (platform.equals("7")) {
            if (!PackageUtil.isAppInstall("tv.danmaku.bili")) {
                ToastUtils.showToast(R.string.ugc_bilibili_not_install);
                return;
            }
        }
        if (platform.equals("11")) {
            if (!PackageUtil.isAppInstall("com.taptap")) {
                ToastUtils.showToast(R.string.ugc_tap_not_install);
                return;
            }
        }
        // Either the full package or the lite package of the target app is accepted here.
        if (platform.equals("10")) {
            if (!PackageUtil.isAppInstall("com.ss.android.ugc.aweme") &&
                    !PackageUtil.isAppInstall("com.ss.android.ugc.aweme.lite")) {
                ToastUtils.showToast(R.string.ugc_dy_not_install);
                return;
            }
        }
        // 渠道支持分享时，按渠道和平台选择渠道分享或融合平台分享
        if (TPFUser.getInstance().isSupportMethod("share")) {
            // 渠道40只有抖音走渠道分享，其他渠道的抖音和TapTap走融合平台分享
            if (40 == TPFSdk.getInstance().getChannelID()) {
                // Example: on channel 40, code 10 goes to shareByChannel and code 11 to the fusion
                // platform. On channel 12, codes 10 and 11 go to the fusion platform and code 1
                // goes to the channel.
                if ("10".equals(platform)) {
                    ShareManager.shareByChannel(activity, path, type, platform);
                } else {
                    ShareManager.shareByFusionPlatform(activity, path, type, platform);
                }
            } else {
                if ("10".equals(platform) || "11".equals(platform)) {
                    ShareManager.shareByFusionPlatform(activity, path, type, platform);
                } else {
                    ShareManager.shareByChannel(activity, path, type, platform);
                }
            }
        } else {
            ShareManager.shareByFusionPlatform(activity, path, type, platform);
        }
    }

    /**
     * Packs the share into a TPFSdkInfo for the channel's share method, and missing share info
     * becomes empty strings rather than null. Any type other than 2, including 1, is passed as
     * localVideoPath.
     */
    private static void shareByChannel(Activity activity, String path, int type, String platform) {
        ShareInfoReq info = ShareManager.INSTANCE.getShareInfo(platform);
        TPFSdkInfo sdkInfo = new TPFSdkInfo();
        String title = info != null ? info.getTitle() : "";
        String desc = info != null ? info.getDigest() : "";
        String jumpUrl = info != null ? info.getJumpUrl() : "";
        String text = info != null ? info.getText() : "";
        sdkInfo.put("shareTitle", title);
        sdkInfo.put("shareDesc", desc);
        sdkInfo.put("shareText", text);
        sdkInfo.put("shareJumpLink", jumpUrl);
        sdkInfo.put("shareType", type);
        sdkInfo.put("sharePlatform", platform);
        if (type == 2) {
            sdkInfo.put("shareImagePath", path);
        } else {
            sdkInfo.put("localVideoPath", path);
        }
        TPFUser.getInstance().share(activity, sdkInfo);
    }

    /**
     * The attached media depends on getShareType. VIDEO attaches the path; IMAGE decodes the file
     * and attaches the compressed bytes plus the text; IMGTEXT sends only the title, desc and
     * link.
     */
    private static void shareByFusionPlatform(Activity activity, String path, int type, String platform) {
        ShareInfoReq info = ShareManager.INSTANCE.getShareInfo(platform);
        String title = info != null ? info.getTitle() : "";
        String desc = info != null ? info.getDigest() : "";
        String jumpUrl = info != null ? info.getJumpUrl() : "";
        String text = info != null ? info.getText() : "";
        Share.Platform sharePlatform = ShareManager.getSharePlatform(platform);
        Share.ShareType shareType = ShareManager.getShareType(type);
        Share.RequestManager req = Share.of().activity(activity)
                .platform(sharePlatform)
                .type(shareType)
                .title(title)
                .desc(desc)
                .link(jumpUrl);
        if (shareType == Share.ShareType.VIDEO) {
            req.video(path);
        } else if (shareType == Share.ShareType.IMAGE) {
            req.text(text).image(ImageUtils.bitmap2BytesAndCompress(BitmapFactory.decodeFile(path)));
        }
        req.share();
    }

    /**
     * Maps 1 to IMGTEXT and 3 to VIDEO; every other value, including the image type 2, becomes
     * IMAGE.
     */
    private static Share.ShareType getShareType(int type) {
        switch (type) {
            case 1:
                return Share.ShareType.IMGTEXT;
            case 3:
                return Share.ShareType.VIDEO;
            default:
                return Share.ShareType.IMAGE;
        }
    }

    /**
     * Code 3 and any code without a case fall through to QQ, so an unmapped code is shared there
     * rather than rejected.
     */
    private static Share.Platform getSharePlatform(String platform) {
        switch (platform) {
            case "1":
                return Share.Platform.WeChat;
            case "2":
                return Share.Platform.TimeLine;
            case "4":
                return Share.Platform.QZone;
            case "5":
                return Share.Platform.Weibo;
            case "7":
                return Share.Platform.Bilibili;
            case "10":
                return Share.Platform.DouYin;
            case "11":
                return Share.Platform.TapTap;
            default:
                return Share.Platform.QQ;
        }
    }

    /**
     * Returns the original file whenever stamping is skipped: the resource flag is off, no share
     * info is cached yet for the platform, or the jump URL is empty. Otherwise it draws a bordered
     * QR code of the jump URL onto the decoded image and writes a new JPEG at quality 50 under the
     * external cache dir. The file is named with the current millisecond time, so repeated shares
     * do not overwrite each other.
     */
    public static File addQrCodeOnImage(String path, String platform) {
        Activity activity = TPFSdk.getInstance().getContext();
        boolean addQrcode = activity.getResources().getBoolean(R.bool.tpf_ugc_add_qrcode);
        // A cache miss here also queues a fresh share-info request, so the first share to a
        // platform can go out unstamped.
        ShareInfoReq shareInfoReq = INSTANCE.getShareInfo(platform);
        if (!addQrcode || shareInfoReq == null || TextUtils.isEmpty(shareInfoReq.getJumpUrl())) {
            return new File(path);
        }
        // For example, where dip2px scales by 3, the 55 dp size becomes 165 px.
        int size = ResourceUtils.dip2px(activity, QRCODE_SIZE);
        Bitmap qrImg = ScreenshotManager.addBorderWithRoundedCornerToBitmap(
                ImageUtils.createQrCode(size, size, shareInfoReq.getJumpUrl(), null),
                3f, Color.BLACK, 3.5f);
        Bitmap img = ImageUtils.addBitmap(activity, BitmapFactory.decodeFile(path), qrImg,
                QRCODE_LEFT_BOTTOM, MARGIN, MARGIN, null, 0);
        String fileName = "ugc_" + System.currentTimeMillis() + ".jpg";
        File file = new File(activity.getExternalCacheDir(), "tpf_share_img" + File.separator + fileName);
        if (FileUtils.createOrExistsFile(file)) {
            // try-with-resources closes the stream on every path, including the early returns
            // inside it.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // If the stamped image can't be written, the original file is returned.
                if (!img.compress(Bitmap.CompressFormat.JPEG, 50, fos)) {
                    return new File(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return new File(path);
            }
            return file;
        } else {
            return new File(path);
        }
    }


    /**
     * Forwards only share events to the activity; if the activity has already been collected, the
     * result is dropped.
     */
    private static class ShareListener extends TPFDefaultSdkListener {

        private final WeakReference<PreviewActivity> activity;

        public ShareListener(WeakReference<PreviewActivity> activity) {
            this.activity = activity;
        }

        @Override
        public void onCommonResult(int code, String msg, String key, TPFSdkInfo info) {
            if ("CommonEventKey_Share".equals(key)) {
                TPFLog.d("TPF.UgcShare", "code=" + code + ",info=" + info.toString());
                PreviewActivity tempActivity = activity.get();
                if (tempActivity != null) {
                    tempActivity.handleShareResult(code, info);
                }
            }
        }
    }

    /**
     * Non-blocking: on a miss it queues a request for the whole scene and returns null at once, so
     * callers must supply their own defaults. Repeated misses each send another request.
     */
    public ShareInfoReq getShareInfo(String platform) {
        ShareInfoReq res = mShareInfoMap.get(platform);
        if (res == null) {
            RequestUtils.getShareInfo(SHARE_SCENE_ID, new GetShareInfoCallback());
            return null;
        }
        return res;
    }

    /**
     * On code 0 with data, stores the raw JSON in the memory cache under a fixed key and replaces
     * mConfig. A failure leaves the previous config in place.
     */
    private class GetShareStatusRequestCallback implements TPFHttpCallback {

        @Override
        public void onSuccess(String responseInfo) {
            Map<String, Object> result = ParseHelper.parseShareResult(responseInfo);
            int code = (Integer) result.get("code");
            String data = (String) result.get("data");
            if (code == 0 && data != null) {
                LruCacheUtils.getInstance().addJsonToMemoryCache("channel_share_status_cache", data);
                mConfig = GsonUtils.parseData(data, ShareConfig.class);
            }
        }

        @Override
        public void onFailure(int i, String s) {
        }
    }

    /**
     * Merges the parsed entries into mShareInfoMap, overwriting platforms that appear again and
     * keeping the rest. A failure leaves the map unchanged.
     */
    private class GetShareInfoCallback implements TPFHttpCallback {

        @Override
        public void onSuccess(String s) {
            Map<String, Object> result = ParseHelper.parseShareResult(s);
            int code = (Integer) result.get("code");
            String data = (String) result.get("data");
            if (code == 0 && data != null) {
                Map<String, ShareInfoReq> res = CallbackUtils.parseShareInfo(data);
                mShareInfoMap.putAll(res);
            }
        }

        @Override
        public void onFailure(int i, String s) {

        }
    }

}
