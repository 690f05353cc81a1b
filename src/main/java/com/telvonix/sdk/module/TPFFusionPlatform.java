/*
 * Singleton that looks up the fusion share plug-in on every call and passes share results and
 * reward queries to it. A share result then always goes on to the SDK's common result, under
 * CommonEventKey_Share, with the platform added as an Extra JSON object. This happens whether or
 * not a plug-in is loaded.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultFusionPlatform;
import com.telvonix.sdk.util.TPFLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reaches the fusion share plug-in, and reports every share result to the SDK listeners.
 */
public class TPFFusionPlatform {
    private static final String TAG = "TPF.Fusion";
    private static final TPFFusionPlatform INSTANCE = new TPFFusionPlatform();

    private TPFFusionPlatform() {
    }

    public static TPFFusionPlatform getInstance() {
        return INSTANCE;
    }

    private TPFDefaultFusionPlatform plugin() {
        return TPFSdk.getInstance().getPlugin(TPFDefaultFusionPlatform.class);
    }

    /**
     * Hands a platform's share result (ErrorCode, ErrorMsg, sharePlatform) to the fusion plug-in,
     * then reports it as CommonEventKey_Share with Extra {"Platform": sharePlatform}.
     */
    public void onShareResult(TPFSdkInfo result) {
        // The plug-in is looked up each time rather than kept, so one registered later is still
        // reached.
        if (plugin() != null) {
            plugin().onShareResult(result);
        }
        JSONObject extra = new JSONObject();
        // A failed put is only logged, and Extra then goes out as an empty object.
        try {
            extra.put("Platform", result.getString("sharePlatform", ""));
        } catch (JSONException e) {
            TPFLog.e(TAG, "onShareResult:" + e.getMessage());
        }
        // Extra is added to the same result object after the plug-in has received it.
        result.put("Extra", extra);
        TPFSdk.getInstance().onCommonResult(result.getInt("ErrorCode"), result.getString("ErrorMsg"),
                "CommonEventKey_Share", result);
    }

    /**
     * Returns null when no fusion plug-in is loaded, so callers must handle null.
     */
    public String getShareReward(int shareType) {
        return plugin() == null ? null : plugin().getShareReward(shareType);
    }
}
