/*
 * Callbacks for following one rewarded video ad through load, play start and end, click, reward
 * and close. Two methods report failures: one gets only an AdError, the other also gets the ad's
 * HtAdInfo. Apart from the load callback and that AdError-only failure, each method receives the
 * HtAdInfo of the ad concerned.
 */
package com.caltetro.adlib.common.inter;

import com.caltetro.adlib.common.AdError;
import com.caltetro.adlib.common.HtAdInfo;

public interface RewardVideoListener {

    /**
     * 激励视频加载完成
     */
    void onRewardedVideoAdLoaded();

    /**
     * 激励视频播放失败
     */
    void onRewardedVideoAdFailed(AdError adError);

    /**
     * 激励视频开始播放
     */
    void onRewardedVideoAdPlayStart(HtAdInfo htAdInfo);

    /**
     * 激励视频结束播放
     */
    void onRewardedVideoAdPlayEnd(HtAdInfo htAdInfo);

    /**
     * 激励视频关闭
     */
    void onRewardedVideoAdClosed(HtAdInfo htAdInfo);

    /**
     * 广告视频播放出错时的回调
     *
     * @param errorCode 错误吗
     */
    void onRewardedVideoAdPlayFailed(AdError errorCode, HtAdInfo htAdInfo);

    /**
     * 广告被点击后的回调
     */
    void onRewardedVideoAdPlayClicked(HtAdInfo htAdInfo);

    /**
     * 给予奖励回调
     *
     * @param isRewardVerify 此参数用于判断是否后台验证广告 ,true:后台验证，false:客户端验证
     */
    void onReward(boolean isRewardVerify, HtAdInfo htAdInfo);


}
