/*
 * Builds the body of the request for the share QR-code picture URL. It reads appId, channelId and
 * sceneId from the info bag as strings, takes tagId from the SDK's sub-channel id, and appends the
 * single resulting object to params.
 */
package com.telvonix.sdk.fusion.platform.share.net;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.net.TPFHttpCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取主动分享二维码图片url
 */
public class GetPictureUrlRequest extends ShareBaseRequest {

    public GetPictureUrlRequest(String method, String mMoudle, TPFSdkInfo info, TPFHttpCallback mTPFHttpCallback) {
        super(method, mMoudle, info);
        this.mTPFHttpCallback = mTPFHttpCallback;
    }

    /**
     * {
     * "params": {
     * "appId": "20",
     * "channelId": "160",
     * "sceneId": "1001",
     * "tagId": 420
     * }
     * }
     */
    @Override
    protected void getReqBody(JSONArray params) {
        String appId = info.getString("appId");
        String channelId = info.getString("channelId");
        String sceneId = info.getString("sceneId");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", appId);
            jsonObject.put("channelId", channelId);
            jsonObject.put("sceneId", sceneId);
            // tagId is a number taken from the SDK, matching the numeric 420 in the sample above,
            // while the other three fields are strings.
            jsonObject.put("tagId", TPFSdk.getInstance().getSubChannelID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put(jsonObject);
    }
}
