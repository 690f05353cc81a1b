/*
 * Builds the body of the share-info request that RequestUtils.getShareInfo posts, for both local
 * and active sharing. It carries the same user, scene and device fields as the position request.
 * It also adds a fixed proxyIndex, the SDK's region index and the extra string held by ShareSdk,
 * all in one object appended to params.
 */
package com.telvonix.sdk.fusion.platform.share.net;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.fusion.platform.share.ShareSdk;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.util.TPFUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取本地分享/主动分享分享信息
 */
public class GetShareInfoRequest extends ShareBaseRequest {

    public GetShareInfoRequest(String method, String mMoudle, TPFSdkInfo info, TPFHttpCallback mTPFHttpCallback) {
        super(method, mMoudle, info);
        this.mTPFHttpCallback = mTPFHttpCallback;
    }

    /**
     * {
     *     "params":{
     *         "appId": "36",
     *         "channelId": "160",
     *         "sceneId": "1002",
     *         "userId": "10000001",
     *         "serverId": "12",
     *         "level": "6",
     *         "deviceId": "00000000-0000-0000-0000-000000000000",
     *         "version": "1.0.0",
     *         "tagId": 420,
     *         "proxyIndex": -1,
     *         "regionIndex": 1001,
     *         "extra": ""
     *     }
     * }
     */
    @Override
    protected void getReqBody(JSONArray params) {
        String appId = info.getString("appId");
        String channelId = info.getString("channelId");
        // The int scene id from the caller becomes a string, e.g. 1002 becomes "1002".
        String sceneId = String.valueOf(info.getInt("sceneId"));
        String userId = info.getString("userId");
        String serverId = info.getString("serverId");
        int level = info.getInt("level");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", appId);
            jsonObject.put("channelId", channelId);
            jsonObject.put("sceneId", sceneId);
            jsonObject.put("userId", userId);
            jsonObject.put("serverId", serverId);
            jsonObject.put("level", level);
            jsonObject.put("deviceId", TPFSdk.getInstance().getDeviceId());
            jsonObject.put("version", TPFUtil.getAppVersion());
            jsonObject.put("tagId", TPFSdk.getInstance().getSubChannelID());
            // proxyIndex is always -1 in this request.
            jsonObject.put("proxyIndex", -1);
            jsonObject.put("regionIndex", TPFSdk.getInstance().getRegionIndex());
            // extra is whatever ShareSdk holds at the moment this method runs.
            jsonObject.put("extra", ShareSdk.getInstance().mExtra);
        } catch (JSONException e) {
            // A JSONException leaves the object with only the keys put so far, and it is still
            // appended below.
            e.printStackTrace();
        }
        params.put(jsonObject);
    }
}
