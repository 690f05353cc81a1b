/*
 * Checks a share request and sends it to the Facebook or LINE share path. share returns false when
 * an argument is null, the platform id is not "8" or "9", the matching app is not installed (after
 * showing a localized toast), or the share type is not 1 or 2; otherwise it calls callShareApi and
 * returns true. callShareApi either passes the request fields to TPFUser, with the bitmap saved to
 * an image path, or builds a Share request from the mapped enums with compressed image bytes.
 */
package com.telvonix.sdk.fusion.platform.share.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.fusion.platform.share.Share;
import com.telvonix.sdk.fusion.platform.share.entity.ShareInfoReq;
import com.telvonix.sdk.module.TPFUser;
import com.telvonix.sdk.util.LocaleUtils;
import com.telvonix.sdk.util.TPFLog;

public class ShareUtils {
    private static final String TAG = "tpf.ShareUtils";

    public static boolean share(Activity activity, ShareInfoReq shareInfoReq, Bitmap bitmap) {
        if (activity == null || shareInfoReq == null || bitmap == null) {
            TPFLog.e(TAG, "share failed, param is null!");
            return false;
        }
        TPFLog.d(TAG, "shareInfoReq: " + shareInfoReq);
        //获取平台配置
        Share.Platform platform;
        switch (shareInfoReq.getPlatId()) {
            case "8":
                platform = Share.Platform.FACEBOOK;
                break;
            case "9":
                platform = Share.Platform.LINE;
                break;
            default:
                return false;
        }
        //判断该平台是否安装
        boolean appInstalled = Utils.isAppInstalled(activity, platform == Share.Platform.FACEBOOK ? "com.facebook.katana" : "jp.naver.line.android");
        if (!appInstalled) {
            Utils.showToast(LocaleUtils.localized("tpf_share_not_install"));
            return false;
        }
        //获取图像类型
        Share.ShareType shareType;
        switch (shareInfoReq.getShareType()) {
            case 1:
                shareType = Share.ShareType.IMGTEXT;//  IMGTEXT 1
                break;
            case 2:
                shareType = Share.ShareType.IMAGE;//   IMAGE 2
                break;
            default:
                return false;
        }
        //调用分享API
        callShareApi(activity,shareInfoReq,bitmap,platform,shareType);
        return true;
    }

    private static void callShareApi(Activity activity, ShareInfoReq shareInfoReq, Bitmap bitmap, Share.Platform platform, Share.ShareType type){
        //由中央对接平台分享
        if (TPFUser.getInstance().isSupportMethod("share")) {
            TPFSdkInfo tpfSdkInfo = new TPFSdkInfo();
            tpfSdkInfo.put("shareType", shareInfoReq.getShareType());
            tpfSdkInfo.put("sharePlatform", shareInfoReq.getPlatId());
            tpfSdkInfo.put("shareTitle", shareInfoReq.getTitle());
            tpfSdkInfo.put("shareDesc", shareInfoReq.getDigest());
            tpfSdkInfo.put("shareJumpLink", shareInfoReq.getJumpUrl());
            tpfSdkInfo.put("shareImagePath", ImageUtils.saveBitmap(bitmap));
            tpfSdkInfo.put("shareText", shareInfoReq.getText());
            tpfSdkInfo.put("topic", shareInfoReq.getTopic());
            TPFUser.getInstance().share(activity,tpfSdkInfo);
        } else {//分享功能由互动平台直接对接
            Share.RequestManager requestManager = Share.of().platform(platform)
                    .type(type).image(ImageUtils.bitmap2BytesAndCompress(bitmap));
            // IMGTEXT requests carry the title, the digest as description and the jump URL; IMAGE
            // requests carry only the text alongside the image.
            if (type == Share.ShareType.IMGTEXT) {
                requestManager.title(shareInfoReq.getTitle())
                        .desc(shareInfoReq.getDigest())
                        .link(shareInfoReq.getJumpUrl());
            } else {
                requestManager.text(shareInfoReq.getText());
            }
            requestManager.share();
        }
    }
}
