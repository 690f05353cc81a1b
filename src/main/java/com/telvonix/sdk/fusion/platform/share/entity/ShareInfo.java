/*
 * Holds one share payload: title, description, image URL list, raw image bytes, click-through link
 * and plain text, all set once in the constructor and read directly as public fields.
 */
package com.telvonix.sdk.fusion.platform.share.entity;

import java.util.ArrayList;

/**
 * 分享信息
 */
public class ShareInfo {
    /**
     * 分享的标题
     */
    public final String title;
    /**
     * 分享的内容
     */
    public final String desc;
    /**
     * 分享的图片url列表
     */
    public final ArrayList<String> imageUrls;
    /**
     * 分享的图片数据
     */
    public final byte[] imageData;
    /**
     * 点击链接跳转
     */
    public final String link;
    /**
     * 文本
     */
    public final String text;

    /**
     * The list and array are stored as passed, so later changes the caller makes to them show
     * through here.
     */
    public ShareInfo(String title, String desc, ArrayList<String> imageUrls, byte[] imageData, String link, String text) {
        this.title = title;
        this.desc = desc;
        this.imageUrls = imageUrls;
        this.imageData = imageData;
        this.link = link;
        this.text = text;
    }

}
