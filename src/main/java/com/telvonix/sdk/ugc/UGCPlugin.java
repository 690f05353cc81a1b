/*
 * Exposes the user-generated-content features through the IUGC facade. The constructor prepares
 * the video player and share helpers, and each facade call is forwarded to a static UGCSdk method.
 */
package com.telvonix.sdk.ugc;

import android.app.Activity;

import com.telvonix.sdk.facade.IUGC;
import com.telvonix.sdk.ugc.utils.ShareManager;
import com.telvonix.sdk.ugc.utils.VideoPlayerUtils;

public class UGCPlugin implements IUGC {
    public UGCPlugin(Activity activity) {
        VideoPlayerUtils.init();
        ShareManager.INSTANCE.init();
    }

    /**
     * Every function name is reported as supported.
     */
    @Override
    public boolean isSupportMethod(String functionName) {
        return true;
    }

    @Override
    public void openUGCVideo() {
        UGCSdk.openVideoPage();
    }

    @Override
    public void recordScreen(int recordStage) {
        // Each call triggers the same screenRecord, whatever recordStage holds.
        UGCSdk.recordScreen();
    }

    @Override
    public void screenshotShare(String shareText) {
        UGCSdk.screenshotShare(shareText);
    }

    @Override
    public void openGameAlbum() {
        UGCSdk.openGameAlbum();
    }
}
