/*
 * Plain holder with public fields and no logic; callers fill and read it directly.
 */
package com.telvonix.sdk.ugc.entity;

/**
 * The reward for sharing to a platform; rewardIcon names the mipmap tpf_share_reward_&lt;icon&gt;.
 */
public class ShareReward {
    public String platform;
    public String rewardIcon;
    public int rewardCount;
}
