/*
 * Gson maps the server names checkChannelOpen and openPlatList onto these fields. The Java names
 * can change freely, but the annotated names must match what the server sends.
 */
package com.telvonix.sdk.ugc.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The channel's share status, the same data that ShareSdk reads: whether sharing is open and the
 * platform ids it offers.
 */
public class ShareConfig {
    @SerializedName("checkChannelOpen")
    public boolean shareEnable;
    @SerializedName("openPlatList")
    public List<String> sharePlatforms;
}
