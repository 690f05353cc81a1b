/*
 * Plain public-field holder for one video entry, with no behaviour of its own.
 */
package com.telvonix.sdk.ugc.entity;

/**
 * One video: openType 2 opens url in an outside app, any other plays it in VideoActivity.
 */
public class VideoInfo {
    public String url;
    public String thumbnailUrl;
    public String videoProfile;
    public int openType;
}
