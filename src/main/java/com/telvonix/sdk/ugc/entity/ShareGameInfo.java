/*
 * Plain public fields, with no checks, holding the screenshot and avatar files and the player's id
 * and nickname.
 */
package com.telvonix.sdk.ugc.entity;

/**
 * What the game passes to screenshotShare: the screenshot file and the player's avatar file, id
 * and nickname.
 */
public class ShareGameInfo {
    public String imgFile;
    public String avatar;
    public String playerId;
    public String nickname;
}
