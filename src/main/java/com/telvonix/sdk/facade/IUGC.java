package com.telvonix.sdk.facade;

/**
 * The UGC plug-in type: videos page, screenshot share, game album and screen recording.
 */
public interface IUGC {

    boolean isSupportMethod(String methodName);

    void openUGCVideo();

    void recordScreen(int recordStage);

    /**
     * @param shareText JSON object text with imgFile, avatar, playerId and nickname
     */
    void screenshotShare(String shareText);

    void openGameAlbum();
}
