/*
 * Plain public-field holder that groups a tab's id, label and version with its list of video
 * entries.
 */
package com.telvonix.sdk.ugc.entity;

import java.util.List;

/**
 * One tab of the videos page. version changes when the server's list for it changes.
 */
public class VideoMediaPlatform {
    public String mediaId;
    public String name;
    public int version;
    public List<VideoInfo> videoInfoList;
}
