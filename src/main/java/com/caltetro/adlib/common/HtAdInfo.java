/*
 * Public fields describing the ad that a callback reports, all held as strings.
 */
package com.caltetro.adlib.common;

public class HtAdInfo {

    public String placementId;//广告位ID
    public String adPlatformType;//广告平台，见HtAdPlatformType
    public String rewardName;//奖励名称
    public String rewardAmount;//奖励数量
}
