package com.telvonix.sdk.facade;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * The fusion share plug-in type: share pages over the channel's platforms.
 */
public class TPFDefaultFusionPlatform extends TPFDefaultPlugin {

    public TPFDefaultFusionPlatform(Activity context) {
        super(context);
    }

    /**
     * @param params the share request as JSON object text
     */
    public void share(String params) {
    }

    /**
     * Answers through onShareResult: 14 when sharing is enabled, 15 when not.
     */
    public void isShareEnable() {
    }

    /**
     * Receives the result of a share that a platform made (ErrorCode, ErrorMsg, sharePlatform).
     */
    public void onShareResult(TPFSdkInfo result) {
    }

    /**
     * The rewards of a share type as JSON array text; null when there are none.
     */
    public String getShareReward(int shareType) {
        return null;
    }
}
