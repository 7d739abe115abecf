/*
 * Loads and shows rewarded video ads through the SDK's TTAdNative, and reports each load, show,
 * click, close, error and reward event to the listeners taken from HtListenerConfig.
 * showRewardVideo either plays the ad it already holds or starts a new asynchronous load. It plays
 * the held ad only for a preload slot whose ad was loaded no more than an hour ago, by the time
 * saved in shared preferences. A fresh ad is shown as soon as it loads, or once it is cached,
 * depending on isCachePlay. When a preload ad closes, the method runs again to fetch the next ad
 * and keeps it unshown. The held ad and placement id are static, so every instance shares them,
 * and setContext must run before any other call.
 */
package com.caltetro.adlib.csj.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.caltetro.adlib.common.AdError;
import com.caltetro.adlib.common.HtAdInfo;
import com.caltetro.adlib.common.bean.Constants;
import com.caltetro.adlib.common.bean.HtAdPlatformType;
import com.caltetro.adlib.common.inter.HtAdCommon;
import com.caltetro.adlib.common.inter.HtAdListener;
import com.caltetro.adlib.common.inter.RewardVideoListener;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.adlib.common.utils.SPHelper;
import com.caltetro.adlib.config.HtAdSlot;
import com.caltetro.adlib.config.HtListenerConfig;
import com.caltetro.adlib.csj.bean.RewardAdvancedInfo;
import com.caltetro.adlib.csj.bean.RewardBundleModel;
import com.caltetro.adlib.csj.inter.CsjAdManager;

/**
 * description：穿山甲-激励视频广告
 */
public class CsjRewardVideo implements HtAdCommon, CsjAdManager {
    private final String TAG_MSG = "穿山甲激励视频广告：";
    /**
     * Shared-preferences key for the time, in milliseconds, of the last successful load; it is
     * written in onRewardVideoAdLoad and read to judge whether the held ad is still fresh.
     */
    private final String TIME = "time";
    public Context mContext;
    private TTAdNative mTTAdNative;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour; an ad saved at 1,000,000 and asked for at 4,000,000
     * is 3,000,000 old and still counts as valid.
     */
    private final long cacheTime = 60 * 60 * 1000;
    /**
     * The loaded ad waiting to be shown; it is set on load and cleared by showAd, onDestroy, a
     * placement change or expiry.
     */
    private static TTRewardVideoAd mttRewardVideoAd;
    /**
     * Placement of the previous request, compared with each new slot's id to detect a switch.
     */
    private static String placementId = "";
    /**
     * Replaced on every load; it only gathers rewards when isEnableAdvancedReward is set.
     */
    private RewardAdvancedInfo mRewardAdvancedInfo;
    private int mNowPlayAgainCount, mNextPlayAgainCount;
    /**
     * isLoadNextVideo is raised in onAdClose for preload slots, so the reload started there keeps
     * its ad rather than showing it at once.
     */
    private boolean isLoadNextVideo = false, isEnableAdvancedReward, mHasShowDownloadActive;

    /**
     * Because the held ad is static, this drops it for all instances; placementId and the saved
     * load time stay.
     */
    @Override
    public void onDestroy() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd = null;
        }
    }

    /**
     * The context must be an Activity by the time showAd runs, since it is cast there; TTAdNative
     * comes from the same context.
     */
    @Override
    public void setContext(Context context) {
        this.mContext = context;
        mTTAdNative = Constants.getTTAdNative(context);
    }


    @Override
    public void showFullScreenVideo(HtAdSlot htAdSlot) {

    }

    /**
     * The listeners are read once per call, and every callback of this load reports to those same
     * objects.
     */
    @Override
    public void showRewardVideo(HtAdSlot htAdSlot) {
        LogUtil.d(TAG_MSG + " isCachePlay:" + htAdSlot.isCachePlay + ",isLoadNextVideo:" + isLoadNextVideo);
        RewardVideoListener listener = HtListenerConfig.getRewardVideoListener();
        HtAdListener htAdListener = HtListenerConfig.getHtAdListener();

            if (!placementId.equals(htAdSlot.placementId)) {//广告id变了，将已有广告都置空，重新缓存
                mttRewardVideoAd = null;
                isLoadNextVideo = false;
            }
        placementId = htAdSlot.placementId;
        // One time key serves all placements, and it defaults to 0 when nothing was saved, which
        // makes the age far above the hour.
        long savedTime = (long) SPHelper.getInstance(mContext).getSp(TIME, 0L);
        boolean isCacheValid = (System.currentTimeMillis() - savedTime) <= cacheTime;
        //判断是否是预加载广告，是否有播放缓存，缓存是否过期
        if (htAdSlot.isPreload && mttRewardVideoAd != null && isCacheValid) {
            LogUtil.d(TAG_MSG + " 播放预加载好的视频");
            showAd();
            return;
        }
        // A held ad that is not shown here has expired: it is dropped and this load is shown.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd = null;
            isLoadNextVideo = false;
        }
        //区分是预加载还是缓存后播放
        TTAdLoadType loadType = htAdSlot.isCachePlay ? TTAdLoadType.LOAD : TTAdLoadType.PRELOAD;
        //创建AdSlot对象
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(htAdSlot.placementId)
                .setAdLoadType(loadType)
                .setMediaExtra(htAdSlot.extra) //用户透传的信息
                .build();
        // The reload flag belongs to this load alone, so a request made while that reload is
        // still loading, or after it failed, shows its own ad.
        final boolean isNextVideo = isLoadNextVideo;
        isLoadNextVideo = false;
        // The load is asynchronous; its callbacks capture htAdSlot, both listeners and isNextVideo
        // from this call.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load leaves the static fields as they are and only reports the error to
                // both listeners.
                if (listener != null) {
                    AdError adError = new AdError();
                    adError.code = code;
                    adError.message = TAG_MSG + message;
                    listener.onRewardedVideoAdFailed(adError);
                }

                if (htAdListener != null) {
                    htAdListener.onError(String.format("%s请求失败:code：%s,message:%s", TAG_MSG, code, message));
                }
                LogUtil.e(TAG_MSG + " onError: " + code + ", " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
                // Saves the timestamp that later calls compare against cacheTime.
                SPHelper.getInstance(mContext).put(TIME, System.currentTimeMillis());
                LogUtil.e(TAG_MSG + " onRewardVideoAdLoad");
                // The ad is stored before showAd runs because showAd reads the static field, not
                // this parameter.
                mttRewardVideoAd = ad;

                mRewardAdvancedInfo = new RewardAdvancedInfo();
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        // The generic listener's onSuccess fires when the ad is shown, not when it
                        // loads.
                        if (listener != null) {
                            HtAdInfo htAdInfo = new HtAdInfo();
                            htAdInfo.placementId = htAdSlot.placementId;
                            htAdInfo.adPlatformType = HtAdPlatformType.CJS;
                            listener.onRewardedVideoAdPlayStart(htAdInfo);
                        }
                        if (htAdListener != null) {
                            htAdListener.onSuccess();
                        }
                        LogUtil.d(TAG_MSG + "onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (listener != null) {
                            HtAdInfo htAdInfo = new HtAdInfo();
                            htAdInfo.placementId = htAdSlot.placementId;
                            htAdInfo.adPlatformType = HtAdPlatformType.CJS;
                            listener.onRewardedVideoAdPlayClicked(htAdInfo);
                        }
                        LogUtil.d(TAG_MSG + "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        if (listener != null) {
                            HtAdInfo htAdInfo = new HtAdInfo();
                            htAdInfo.placementId = htAdSlot.placementId;
                            htAdInfo.adPlatformType = HtAdPlatformType.CJS;
                            listener.onRewardedVideoAdClosed(htAdInfo);
                        }
                        LogUtil.d(TAG_MSG + " onAdClose");
                        // Only logs the accumulated total; it gives out no reward.
                        if (isEnableAdvancedReward && (mRewardAdvancedInfo != null)) {
                            LogUtil.d("本次奖励共发放：" + mRewardAdvancedInfo.getRewardAdvancedAmount());
                        }

                        // Only preload slots fetch a follow-up ad after closing.
                        if (htAdSlot.isPreload) {
                            isLoadNextVideo = true;
                            // Re-entering with the same slot keeps the same placement id, so the
                            // reset above is skipped and the new load takes isLoadNextVideo as
                            // true.
                            showRewardVideo(htAdSlot);
                        }
                    }

                    /**
                     * 视频播放完成回调
                     */
                    @Override
                    public void onVideoComplete() {
                        if (listener != null) {
                            HtAdInfo htAdInfo = new HtAdInfo();
                            htAdInfo.placementId = htAdSlot.placementId;
                            htAdInfo.adPlatformType = HtAdPlatformType.CJS;
                            listener.onRewardedVideoAdPlayEnd(htAdInfo);
                        }
                        LogUtil.d(TAG_MSG + " onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        // The SDK callback carries no details, so a fixed code of -1 and a generic
                        // message are sent.
                        if (listener != null) {
                            AdError error = new AdError();
                            error.code = -1;
                            error.message = TAG_MSG + "播放失败,原因不明:平台没有具体报错信息";
                            HtAdInfo htAdInfo = new HtAdInfo();
                            htAdInfo.placementId = htAdSlot.placementId;
                            htAdInfo.adPlatformType = HtAdPlatformType.CJS;
                            listener.onRewardedVideoAdPlayFailed(error, htAdInfo);
                        }
                        if (htAdListener != null) {
                            htAdListener.onError(String.format("%s播放失败:message:%s", TAG_MSG, "原因不明:平台没有具体报错信息"));
                        }
                        LogUtil.e(TAG_MSG + " onVideoError");
                    }

                    /**
                     * 视频奖励验证，只输出日志
                     *
                     * @param rewardVerify     是否有效
                     * @param rewardAmount     奖励的数量
                     * @param rewardName       奖励的名称
                     * @param errorCode        验证的结果码
                     * @param errorMsg         验证的结果码对应的信息
                     */
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // Verification results are only logged; rewards reach the listener through
                        // onRewardArrived.
                        String msg = "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                        LogUtil.e(TAG_MSG + " " + msg);
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.e(TAG_MSG + " onSkippedVideo");
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        // Name, amount, suggested share and server error fields are read from the
                        // extras bundle.
                        RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
                        LogUtil.e("穿山甲激励视频广告： rewardVideoAd has onRewardArrived " +
                                "\n奖励是否有效：" + isRewardValid +
                                "\n奖励类型：" + rewardType +
                                "\n奖励名称：" + rewardBundleModel.getRewardName() +
                                "\n奖励数量：" + rewardBundleModel.getRewardAmount() +
                                "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
                        // The listener is called for both valid and invalid rewards, with
                        // isRewardValid passed through.
                        if (listener != null) {
                            HtAdInfo htAdInfo = new HtAdInfo();
                            htAdInfo.placementId = htAdSlot.placementId;
                            htAdInfo.adPlatformType = HtAdPlatformType.CJS;
                            htAdInfo.rewardName = rewardBundleModel.getRewardName();
                            // The amount is turned into a string by concatenation, because
                            // HtAdInfo holds it as text.
                            htAdInfo.rewardAmount = rewardBundleModel.getRewardAmount() + "";
                            listener.onReward(isRewardValid, htAdInfo);
                        }

                        if (!isRewardValid) {
                            LogUtil.d("发送奖励失败 code：" + rewardBundleModel.getServerErrorCode() +
                                    "\n msg：" + rewardBundleModel.getServerErrorMsg());
                        } else {//发放奖励成功
                            if (!isEnableAdvancedReward) {
                                // With advanced rewards off, only reward type 0 is logged; other
                                // types reach the listener and nothing more.
                                if (rewardType == 0) {
                                    LogUtil.d("普通奖励发放，name:" + rewardBundleModel.getRewardName() + "\namount:" + rewardBundleModel.getRewardAmount());
                                }
                            } else if (mRewardAdvancedInfo != null) {
                                mRewardAdvancedInfo.proxyRewardModel(rewardBundleModel, false);
                            }
                        }
                    }
                });

                // For example, with isCachePlay false and isNextVideo false the ad plays now; with
                // isNextVideo true it stays held for a later preload call.
                if (!htAdSlot.isCachePlay && !isNextVideo) {//无缓存播放直接播放
                    showAd();
                }
            }

            @Override
            public void onRewardVideoCached() {
                LogUtil.e(TAG_MSG + " onRewardVideoCached");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                LogUtil.e(TAG_MSG + " onRewardVideoCached");
                // Cache-play slots show here, once the video is cached, unless this load is the
                // follow-up fetch.
                if (htAdSlot.isCachePlay && !isNextVideo) {//缓存后播放 需要在缓存完成后展示广告
                    showAd();
                }
            }
        });
    }

    @Override
    public void showAd() {
        // With no ad held the call does nothing; clearing after the show stops the same ad from
        // being shown twice and ends any pending follow-up state.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd((Activity) mContext);
            mttRewardVideoAd = null;
            isLoadNextVideo = false;
        }
    }
}
