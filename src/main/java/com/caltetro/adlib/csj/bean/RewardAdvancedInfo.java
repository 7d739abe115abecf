package com.caltetro.adlib.csj.bean;

/**
 * Running total of the advanced rewards of one loaded ad.
 */
public class RewardAdvancedInfo {

    private int rewardAdvancedAmount;

    /**
     * Adds a valid reward to the total.
     *
     * @param isPlayAgain the reward came from a play-again view; counted the same
     */
    public void proxyRewardModel(RewardBundleModel rewardBundleModel, boolean isPlayAgain) {
        rewardAdvancedAmount += rewardBundleModel.getRewardAmount();
    }

    public int getRewardAdvancedAmount() {
        return rewardAdvancedAmount;
    }
}
