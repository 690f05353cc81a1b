/*
 * Builds the body of the share-position request that RequestUtils.getPositionInfo posts. It
 * combines scene, user, server and role level from the info bag with the device id, app version
 * and sub-channel tag from the SDK into one object appended to params. The caller must fill appId,
 * channelId, sceneId, userId, serverId and level, since each is read here.
 */
package com.telvonix.sdk.fusion.platform.share.net;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.util.TPFUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取分享位置信息
 */
public class GetQrCodeLinkAndSettingInfoRequest extends ShareBaseRequest {

    public GetQrCodeLinkAndSettingInfoRequest(String method, String mMoudle, TPFSdkInfo info, TPFHttpCallback mTPFHttpCallback) {
        super(method, mMoudle, info);
        this.mTPFHttpCallback = mTPFHttpCallback;
    }

    /**
     * {
     * "params": {
     * "appId": "36",
     * "channelId": "160",
     * "deviceId": "00000000-0000-0000-0000-000000000000",
     * "level": "6",
     * "sceneId": "1002",
     * "serverId": "12",
     * "userId": "10000001",
     * "version": "1.0.0",
     * "tagId": 420
     * }
     * }
     */
    @Override
    protected void getReqBody(JSONArray params) {
        String appId = info.getString("appId");
        String channelId = info.getString("channelId");
        // The caller stores sceneId as an int, and it is turned into a string here, e.g. 1002
        // becomes "1002" as in the sample.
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
            // level is put as a JSON number, not a string.
            jsonObject.put("level", level);
            jsonObject.put("deviceId", TPFSdk.getInstance().getDeviceId());
            jsonObject.put("version", TPFUtil.getAppVersion());
            jsonObject.put("tagId", TPFSdk.getInstance().getSubChannelID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put(jsonObject);
    }
}
