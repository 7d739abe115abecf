/*
 * Holds one listener of each kind (rewarded video, full-screen video and the general ad listener)
 * in static fields shared by the whole process. Each setter replaces the previous listener, and
 * each getter returns null until its setter has run. CsjFullScreenVideo reads them when a request
 * starts and keeps those for that request's callbacks.
 */
package com.caltetro.adlib.config;

import com.caltetro.adlib.common.inter.FullScreenVideoListener;
import com.caltetro.adlib.common.inter.HtAdListener;
import com.caltetro.adlib.common.inter.RewardVideoListener;

public class HtListenerConfig {

    private static RewardVideoListener rewardVideoListener;
    private static FullScreenVideoListener fullScreenVideoListener;
    private static HtAdListener htAdListener;

    public static FullScreenVideoListener getFullScreenVideoListener() {
        return fullScreenVideoListener;
    }

    public static HtAdListener getHtAdListener() {
        return htAdListener;
    }

    public static RewardVideoListener getRewardVideoListener() {
        return rewardVideoListener;
    }

    public static void setFullScreenVideoListener(FullScreenVideoListener fullScreenVideoLsn) {
        fullScreenVideoListener = fullScreenVideoLsn;
    }

    public static void setHtAdListener(HtAdListener htAdLis) {
        htAdListener = htAdLis;
    }

    public static void setRewardVideoListener(RewardVideoListener rewardVideoLsn) {
        rewardVideoListener = rewardVideoLsn;
    }
}
