/*
 * Entry points for the three share server calls. Each one fills a TPFSdkInfo bag with the keys its
 * request class reads, creates that request with its server method name and the
 * share-client-server module, and posts it. Results arrive only through the passed callback. The
 * user, server and level values come from the current login state, so getShareInfo and
 * getPositionInfo depend on TPFLogin having a user and game info.
 */
package com.telvonix.sdk.fusion.platform.share.net;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.net.login.TPFLogin;

public class RequestUtils {

    /**
     * 分享开关是否打开
     * @param mTPFHttpCallback 请求回调
     */
    public static void getChannelShareStatus(TPFHttpCallback mTPFHttpCallback) {
        // Only appId and channelId are needed here, because the request adds tagId itself.
        TPFSdkInfo info = new TPFSdkInfo();
        info.put("appId", TPFSdk.getInstance().getAppID());
        info.put("channelId", TPFSdk.getInstance().getChannelID());

        GetChannelShareStatusRequest getChannelShareStatusRequest = new GetChannelShareStatusRequest("getChannelShareStatusForClient", "share-client-server", info, mTPFHttpCallback);
        getChannelShareStatusRequest.post();
    }

    /**
     * 获取当前场景对应的分享信息
     *
     * @param sceneId         分享场景
     * @param mTPFHttpCallback 请求回调
     */
    public static void getShareInfo(int sceneId, TPFHttpCallback mTPFHttpCallback) {
        TPFSdkInfo info = new TPFSdkInfo();
        info.put("appId", TPFSdk.getInstance().getAppID());
        info.put("channelId", TPFSdk.getInstance().getChannelID());
        // sceneId is put as an int because the request reads it back with getInt.
        info.put("sceneId", sceneId);
        info.put("userId", TPFLogin.getInstance().getUserId());
        info.put("serverId", TPFLogin.getInstance().getGameInfo().zoneId);
        // roleLevel is likewise read back with getInt as level.
        info.put("level", TPFLogin.getInstance().getGameInfo().roleLevel);

        GetShareInfoRequest getShareInfoRequest = new GetShareInfoRequest("getShareInfoForClient", "share-client-server", info, mTPFHttpCallback);
        getShareInfoRequest.post();
    }

    /**
     * 获取分享位置信息
     *
     * @param sceneId 分享场景
     */
    public static void getPositionInfo(int sceneId, TPFHttpCallback mTPFHttpCallback) {
        TPFSdkInfo info = new TPFSdkInfo();
        info.put("appId", TPFSdk.getInstance().getAppID());
        info.put("channelId", TPFSdk.getInstance().getChannelID());
        info.put("sceneId", sceneId);
        info.put("userId", TPFLogin.getInstance().getUserId());
        info.put("serverId", TPFLogin.getInstance().getGameInfo().zoneId);
        info.put("level", TPFLogin.getInstance().getGameInfo().roleLevel);
        GetQrCodeLinkAndSettingInfoRequest getQrCodeLinkAndSettingInfoRequest = new GetQrCodeLinkAndSettingInfoRequest("getPositionInfoForClient", "share-client-server", info, mTPFHttpCallback);
        getQrCodeLinkAndSettingInfoRequest.post();
    }
}
