/*
 * Static forwarders from the plugin to the feature managers. The video list opens from the SDK
 * context, recording and screenshot sharing go to their managers, and the game album opens with
 * the SCREENSHOT content type.
 */
package com.telvonix.sdk.ugc;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.ugc.album.AlbumManager;
import com.telvonix.sdk.ugc.record.ScreenCaptureManager;
import com.telvonix.sdk.ugc.screenshot.ScreenshotManager;
import com.telvonix.sdk.ugc.ui.VideoListActivity;

/**
 * 动态sdk control
 * 特点：
 * 所有方法均为静态函数
 */
class UGCSdk {
    private final static String TAG = "TPF.Ugc";

    private UGCSdk() {

    }

    static void openVideoPage() {
        VideoListActivity.start(TPFSdk.getInstance().getContext());
    }

    static void recordScreen() {
        ScreenCaptureManager.INSTANCE.screenRecord();
    }

    static void screenshotShare(String shareText) {
        ScreenshotManager.screenshot(shareText);
    }

    static void openGameAlbum() {
        AlbumManager.openGameAlbum(AlbumManager.SCREENSHOT);
    }
}
