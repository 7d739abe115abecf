// Stand-in for the CSJ ad SDK (not served): plain replacement with the members this app calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Showing plays the ad through: shown, video complete, reward verified, reward arrived, closed.
 * Each callback is posted to the main thread and goes to the listener set when it runs. The reward
 * is valid unless a test's own call has the verification refuse it.
 */
public class TTRewardVideoAd {

    public static final String REWARD_EXTRA_KEY_REWARD_NAME = "reward_name";
    public static final String REWARD_EXTRA_KEY_REWARD_AMOUNT = "reward_amount";
    public static final String REWARD_EXTRA_KEY_REWARD_PROPOSE = "reward_propose";
    public static final String REWARD_EXTRA_KEY_ERROR_CODE = "error_code";
    public static final String REWARD_EXTRA_KEY_ERROR_MSG = "error_msg";

    private static final String REWARD_NAME = "coin";
    private static final int REWARD_AMOUNT = 10;

    private static boolean rewardValid = true;

    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    TTRewardVideoAd() {
    }

    /** Test hook: whether the reward verification grants the rewards of later plays. */
    public static void setRewardValidForTest(boolean valid) {
        rewardValid = valid;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardVerify(rewardValid, REWARD_AMOUNT, REWARD_NAME, 0, "");
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(REWARD_EXTRA_KEY_REWARD_NAME, REWARD_NAME);
                    bundle.putInt(REWARD_EXTRA_KEY_REWARD_AMOUNT, REWARD_AMOUNT);
                    if (!rewardValid) {
                        bundle.putInt(REWARD_EXTRA_KEY_ERROR_CODE, 1);
                        bundle.putString(REWARD_EXTRA_KEY_ERROR_MSG, "reward not verified");
                    }
                    listener.onRewardArrived(rewardValid, 0, bundle);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
    }
}
