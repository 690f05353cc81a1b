/*
 * Connects the fusion platform facade to ShareSdk. Building it installs ShareSdk's activity
 * lifecycle and screenshot hooks. share and isShareEnable forward straight to ShareSdk.
 * onShareResult unpacks a result bundle into error code, message and platform, and hands them to
 * ShareSdk.resolveShareResult.
 */
package com.telvonix.sdk.fusion.platform;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultFusionPlatform;
import com.telvonix.sdk.fusion.platform.share.Share;
import com.telvonix.sdk.fusion.platform.share.ShareSdk;

public class FusionPlatformImpl extends TPFDefaultFusionPlatform {
    public FusionPlatformImpl(Activity activity) {
        super(activity);
        ShareSdk.getInstance().registerActivityLifecycle();
    }

    @Override
    public void share(String params) {

        ShareSdk.getInstance().share(params);
    }

    @Override
    public void isShareEnable() {

        ShareSdk.getInstance().isShareEnable();

    }

    @Override
    public void onShareResult(TPFSdkInfo bundle) {
        final int ErrorCode = bundle.getInt("ErrorCode");
        final String ErrorMsg = bundle.getString("ErrorMsg");
        String sharePlatform = bundle.getString("sharePlatform");

        // getById maps only "8" and "9" to a platform, so any other sharePlatform value is tracked
        // as Unknow; a null value makes the String switch throw NullPointerException.
        ShareSdk.getInstance().resolveShareResult(ErrorCode, ErrorMsg, Share.Platform.getById(sharePlatform));

    }

    @Override
    public boolean isSupportMethod(String channel) {
        // Returns true for every channel.
        return true;
    }
}
