/*
 * Builds the body of the share-switch status request. It reads appId and channelId from the info
 * bag the caller filled and adds the SDK's sub-channel id as tagId. It then appends the one
 * resulting object to the params array that the base request sends.
 */
package com.telvonix.sdk.fusion.platform.share.net;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.net.TPFHttpCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取分享功能开启状态的接口
 */
public class GetChannelShareStatusRequest extends ShareBaseRequest {

    public GetChannelShareStatusRequest(String method, String mMoudle, TPFSdkInfo info, TPFHttpCallback mTPFHttpCallback) {
        super(method, mMoudle, info);
        this.mTPFHttpCallback = mTPFHttpCallback;
    }

    /**
     * {
     * 	"params": {
     * 		"tagId": 420,
     * 		"channelId": 163,
     * 		"appId": 20
     * 	}
     * }
     */
    @Override
    protected void getReqBody(JSONArray params) {
        String appId = info.getString("appId");
        String channelId = info.getString("channelId");
        // If a put throws, the partly filled object is still appended below, so the body can lack
        // the later keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", appId);
            jsonObject.put("channelId", channelId);
            jsonObject.put("tagId", TPFSdk.getInstance().getSubChannelID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put(jsonObject);
    }
}
