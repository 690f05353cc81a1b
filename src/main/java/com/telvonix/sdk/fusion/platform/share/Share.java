/*
 * Defines the share platforms and content types, plus a fluent request builder. Share.of() returns
 * one RequestManager instance shared by all callers. Its setters store title, text, images, link
 * and platform on that instance. share() then packs them into a ShareInfo bundle, passes it to
 * TPFPlatform under the platform's numeric id, and reports a select-platform event through
 * ShareSdk.shareTrack.
 */
package com.telvonix.sdk.fusion.platform.share;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.fusion.platform.share.entity.ShareInfo;
import com.telvonix.sdk.module.TPFPlatform;
import com.telvonix.sdk.util.TPFLog;

import java.util.ArrayList;

public final class Share {
    private static final String TAG = "TPF.Share";

    public enum Platform {
        QQ("qq"),
        WeChat("wechat"),
        TimeLine("moment"),
        Weibo("weibo"),
        QZone("qzone"),
        Bilibili("bilibili"),
        DouYin("douyin"),
        TapTap("tap"),
        Xhs("xhs"),
        FACEBOOK("FaceBook"),
        LINE("Line"),
        /**
         * Fallback that getById returns for any id it does not recognise.
         */
        Unknow("Unknown");

        /**
         * This string is what ShareSdk.shareTrack sends as placeType, for example "wechat" for
         * WeChat.
         */
        private final String name;

        Platform(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * This matches on numeric ids, not on the name field: "8" gives FACEBOOK, "9" gives LINE,
         * and anything else gives Unknow. getById("FaceBook") therefore returns Unknow.
         */
        public static Platform getById(String id) {
            switch (id) {

                case "8":
                    return FACEBOOK;
                case "9":
                    return LINE;
                default:
                    return Unknow;
            }
        }

    }

    /**
     * share() sends the ordinal, not a Constant value: IMAGE is 0, IMGTEXT is 1, VIDEO is 2.
     */
    public enum ShareType {
        IMAGE,
        IMGTEXT,
        VIDEO
    }

    /**
     * Every caller gets the same instance, so values set for one request stay in place for the
     * next one unless they are overwritten.
     */
    public static RequestManager of() {
        return RequestManager.INSTANCE;
    }

    public static class RequestManager {

        public Platform platform;
        private String title;
        private String desc;
        private String text;
        private ShareType type;
        private ArrayList<String> imageUrls;
        private byte[] imageData;
        private String link;
        private String video;
        private Activity activity;

        /**
         * Eagerly created single instance; its fields are mutable and have no synchronization.
         */
        private static final RequestManager INSTANCE = new RequestManager();

        public RequestManager image(ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
            return this;
        }

        public RequestManager image(byte[] imageData) {
            this.imageData = imageData;
            return this;
        }

        public RequestManager link(String link) {
            this.link = link;
            return this;
        }

        public RequestManager title(String title) {
            this.title = title;
            return this;
        }

        public RequestManager desc(String desc) {
            this.desc = desc;
            return this;
        }

        public RequestManager text(String text) {
            this.text = text;
            return this;
        }

        public RequestManager type(ShareType type) {
            this.type = type;
            return this;
        }

        public RequestManager video(String url) {
            this.video = url;
            return this;
        }

        public RequestManager activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public RequestManager platform(Platform platform) {
            this.platform = platform;
            return this;
        }

        public void share() {
            // The ShareInfo is built from whatever values the shared instance currently holds,
            // including any left over from earlier requests.
            ShareInfo info = new ShareInfo(title, desc, imageUrls, imageData, link, text);
            int platId = getPlatId();
            TPFSdkInfo bundle = new TPFSdkInfo();
            bundle.put("shareInfo", info);
            // type must have been set, because calling ordinal() on a null type throws; IMGTEXT is
            // sent as 1.
            bundle.put("shareType", type.ordinal());
            TPFPlatform.getInstance().share(platId, bundle);
            // Tracking runs after the hand-off, with event class "3" and no extra, so only
            // placeType records the platform.
            ShareSdk.getInstance().shareTrack(ShareSdk.EVENT_SELECT_PLATFORM, platform, null);
        }

        public int getPlatId() {
            switch (platform) {
                default:
                    TPFLog.e(TAG, "platform invalid:" + platform);
            }
            return -1;
        }

    }
}
