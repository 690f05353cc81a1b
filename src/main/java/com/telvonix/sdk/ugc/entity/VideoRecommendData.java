/*
 * Response holder whose only added field is the list of platform tabs.
 */
package com.telvonix.sdk.ugc.entity;

import java.util.List;

/**
 * Body of getVideoRecommend: the platforms (tabs) with their videos.
 */
public class VideoRecommendData extends MsgContent {
    public List<VideoMediaPlatform> mediaPlatformList;
}
