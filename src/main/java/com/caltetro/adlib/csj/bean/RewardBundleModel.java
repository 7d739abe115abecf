/*
 * Copies the five reward extras of a CSJ reward Bundle into private fields when it is built, and
 * then exposes them read-only. Later changes to the Bundle do not reach the model.
 */
package com.caltetro.adlib.csj.bean;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * The reward Bundle of onRewardArrived, read once.
 */
public class RewardBundleModel {

    private String rewardName;//奖励名称
    private int rewardAmount;//奖励数量
    private float rewardPropose;//建议奖励百分比
    private int serverErrorCode;//服务器回调错误码
    private String serverErrorMsg;//服务器回调错误信息

    public RewardBundleModel(Bundle bundle) {
        // Bundle getters fall back to defaults for missing keys: null for the two strings, 0 for
        // the two ints and 0.0f for rewardPropose.
        rewardName = bundle.getString(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_NAME);
        rewardAmount = bundle.getInt(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_AMOUNT);
        rewardPropose = bundle.getFloat(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_PROPOSE);
        serverErrorCode = bundle.getInt(TTRewardVideoAd.REWARD_EXTRA_KEY_ERROR_CODE);
        serverErrorMsg = bundle.getString(TTRewardVideoAd.REWARD_EXTRA_KEY_ERROR_MSG);
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public float getRewardPropose() {
        return rewardPropose;
    }

    public int getServerErrorCode() {
        return serverErrorCode;
    }

    public String getServerErrorMsg() {
        return serverErrorMsg;
    }
}
