/*
 * Stores the last seen video version of each media platform in SPUtils, under the key prefix
 * followed by the mediaId. Reading a platform that was never stored returns -1, so any real
 * version compares as changed.
 */
package com.telvonix.sdk.ugc.utils;

import com.telvonix.sdk.util.SPUtils;

public class RedTipsHelper {

  private static final String SP_VIDEO_VERSION_KEY = "tpf_sp_video_version_";

  public static int getVideoVersion(String mediaId){
    String key = SP_VIDEO_VERSION_KEY + mediaId;
    return SPUtils.getInstance().getInt(key,-1);
  }

  public static void updateVideoVersion(String mediaId, int version){
    String key = SP_VIDEO_VERSION_KEY + mediaId;
    SPUtils.getInstance().putInt(key,version,false);
  }
}
