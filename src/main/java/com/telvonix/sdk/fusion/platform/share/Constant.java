/*
 * Constants shared across the share module. They cover share type and local-save ids, the service
 * and method names used for share requests, and the keys under which JSON responses are cached in
 * memory.
 */
package com.telvonix.sdk.fusion.platform.share;

public class Constant {

    /**
     * ShareSdk.getSupportPlatform always puts this id first in its list, before any channel
     * platforms.
     */
    public static final int SAVE_TO_LOCAL = 6;
    public static final int SHARE_TYPE_IMGTEXT = 1;
    public static final int SHARE_TYPE_IMAGE = 2;

    public static final String SHARE_SRC_SERVICE = "share-client-server";
    public static final String GET_PICTURE_URL_CLIENT = "getPictureUrlClient";
    public static final String GET_CHANNEL_SHARE_STATUS_FOR_CLIENT = "getChannelShareStatusForClient";

    public static final String GET_POSITION_INFO_FOR_CLIENT = "getPositionInfoForClient";
    public static final String GET_SHARE_INFO_FOR_CLIENT = "getShareInfoForClient";

    public static final String SCENE_POSITION_INFO_CACHE = "scene_position_info_cache";
    /**
     * Memory cache key that both isShareEnable and getSupportPlatform read the channel status JSON
     * from.
     */
    public static final String CHANNEL_SHARE_STATUS_CACHE = "channel_share_status_cache";
    public static final String QZONE_PRICTURE_LIST_INFO_CACHE = "qzone_picture_list_info_cache";

    public static final String SCENE_SHARE_INFO_CACHE = "scene_share_info_cache";

    public static final int SHARE_SCENE_SCREENSHOT = 10000;
}
