package com.telvonix.sdk.fusion.platform.share.entity;

/**
 * 分享文案: one platform's share texts of a scene, as the server sends them.
 */
public class ShareInfoReq {
    /**
     * Platform id: "6" save to local, "8" Facebook, "9" LINE.
     */
    private String platId;
    /**
     * 1 image and text (link), 2 image.
     */
    private int shareType;
    private String title;
    private String digest;
    private String jumpUrl;
    private String text;
    private String topic;

    public String getPlatId() {
        return platId;
    }

    public void setPlatId(String platId) {
        this.platId = platId;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    @Override
    public String toString() {
        return "ShareInfoReq{platId='" + platId + "', shareType=" + shareType + ", title='" + title
                + "', digest='" + digest + "', jumpUrl='" + jumpUrl + "', text='" + text + "', topic='" + topic + "'}";
    }
}
