/*
 * Loads and shows full-screen video ads through TTAdNative and reports each stage to the listeners
 * held in HtListenerConfig. setContext must run first, since it supplies the loader and the
 * Activity that showing needs. showFullScreenVideo either plays an ad that is already loaded or
 * starts a load, and the load callbacks decide whether to show it at once. With preload on,
 * closing an ad starts a silent reload so the next call plays at once. The loaded ad and its
 * placement ID are static, so every instance shares them.
 */
package com.caltetro.adlib.csj.ad;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.caltetro.adlib.common.AdError;
import com.caltetro.adlib.common.HtAdInfo;
import com.caltetro.adlib.common.bean.Constants;
import com.caltetro.adlib.common.bean.HtAdPlatformType;
import com.caltetro.adlib.common.inter.FullScreenVideoListener;
import com.caltetro.adlib.common.inter.HtAdCommon;
import com.caltetro.adlib.common.inter.HtAdListener;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.adlib.config.HtAdSlot;
import com.caltetro.adlib.config.HtListenerConfig;
import com.caltetro.adlib.csj.inter.CsjAdManager;

public class CsjFullScreenVideo implements HtAdCommon, CsjAdManager {

    /**
     * Holds at most one loaded ad; it is cleared once shown, when the placement changes, or in
     * onDestroy.
     */
    private static TTFullScreenVideoAd mttFullVideoAd;

    /**
     * Placement of the last request, compared with each new one to tell whether the stored ad
     * still fits.
     */
    private static String placementId = "";//广告的ID
    public Context mContext;
    private final String TAG_MSG = "穿山甲全屏视频广告：";
    private TTAdNative mTTAdNative;
    /**
     * Set for the reload after a close, so that load's callbacks keep the new ad instead of showing
     * it at once. Each load takes it and clears it as it starts.
     */
    private boolean isLoadNextVideo = false;

    @Override
    public void onDestroy() {
        if (mttFullVideoAd != null) {
            mttFullVideoAd = null;
        }
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
        // Gets the TTAdNative that later loads go through; mTTAdNative stays null until this runs.
        mTTAdNative = Constants.getTTAdNative(mContext);
    }

    /**
     * Plays the stored ad once and then drops it. mContext must be an Activity, or the cast throws
     * ClassCastException. Clearing isLoadNextVideo here makes any later load show its ad normally.
     */
    @Override
    public void showAd() {
        //在获取到广告后展示
        if (mttFullVideoAd != null) {
            mttFullVideoAd.showFullScreenVideoAd((Activity) mContext);
            mttFullVideoAd = null;
            isLoadNextVideo = false;
        }
    }

    /**
     * Listeners are read once here, so this request's callbacks keep using them even if
     * HtListenerConfig changes later.
     */
    @Override
    public void showFullScreenVideo(final HtAdSlot htAdSlot) {
        final FullScreenVideoListener listener = HtListenerConfig.getFullScreenVideoListener();
        final HtAdListener htAdListener = HtListenerConfig.getHtAdListener();
        // A new placement makes the stored ad unusable, so it is dropped along with any pending
        // reload flag.
        if (!placementId.equals(htAdSlot.placementId)) {
            mttFullVideoAd = null;
            isLoadNextVideo = false;
        }
        placementId = htAdSlot.placementId;
        // With preload on, a ready ad plays without a new request; with preload off, every call
        // loads afresh.
        if (htAdSlot.isPreload && mttFullVideoAd != null) {
            LogUtil.d(TAG_MSG + " 播放预加载好的视频");
            showAd();
            return;
        }
        // PRELOAD by default; cache play switches to LOAD and also moves the show from
        // onFullScreenVideoAdLoad to onFullScreenVideoCached.
        TTAdLoadType loadType = TTAdLoadType.PRELOAD;
        if (htAdSlot.isCachePlay) {
            loadType = TTAdLoadType.LOAD;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(htAdSlot.placementId) //广告位id
                .setAdLoadType(loadType)
                .build();

        // Copied into a final local because the callbacks run later and must see this load's
        // value; clearing the field makes only this one load silent.
        final boolean isNextVideo = isLoadNextVideo;
        isLoadNextVideo = false;
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    AdError adError = new AdError();
                    adError.code = code;
                    adError.message = TAG_MSG + message;
                    listener.onFullScreenVideoAdFailed(adError);
                }
                if (htAdListener != null) {
                    htAdListener.onError(String.format("%s请求失败:code：%s,message:%s", TAG_MSG, code, message));
                }
                LogUtil.e(TAG_MSG + " onError: " + code + ", " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (listener != null) {
                    listener.onFullScreenVideoAdLoaded();
                }
                if (htAdListener != null) {
                    htAdListener.onSuccess();
                }
                LogUtil.e(TAG_MSG + " onFullScreenVideoAdLoad");
                // Kept in the static field so showAd, or a later preload request, can play it.
                mttFullVideoAd = ad;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdClose() {
                        if (listener != null) {
                            HtAdInfo htAdInfo = new HtAdInfo();
                            htAdInfo.placementId = htAdSlot.placementId;
                            htAdInfo.adPlatformType = HtAdPlatformType.CJS;
                            listener.onFullScreenVideoAdClosed(htAdInfo);
                        }
                        LogUtil.d(TAG_MSG + " onAdClose");

                        // Worked case with preload on and cache play off: the first call loads and
                        // shows. showAd has cleared the ad, so this call loads again with
                        // isNextVideo true and keeps the new ad without showing it. The next call
                        // finds that ad and plays it at once.
                        if (htAdSlot.isPreload) {
                            isLoadNextVideo = true;
                            showFullScreenVideo(htAdSlot);
                        }

                    }

                    @Override
                    public void onAdShow() {
                        if (listener != null) {
                            HtAdInfo htAdInfo = new HtAdInfo();
                            htAdInfo.placementId = htAdSlot.placementId;
                            htAdInfo.adPlatformType = HtAdPlatformType.CJS;
                            listener.onFullScreenVideoAdPlayStart(htAdInfo);
                        }
                        LogUtil.d(TAG_MSG + "onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (listener != null) {
                            HtAdInfo htAdInfo = new HtAdInfo();
                            htAdInfo.placementId = htAdSlot.placementId;
                            htAdInfo.adPlatformType = HtAdPlatformType.CJS;
                            listener.onFullScreenVideoAdPlayClicked(htAdInfo);
                        }
                        LogUtil.d(TAG_MSG + "onAdVideoBarClick");
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.e(TAG_MSG + "onSkippedVideo");
                    }

                    @Override
                    public void onVideoComplete() {
                        if (listener != null) {
                            HtAdInfo htAdInfo = new HtAdInfo();
                            htAdInfo.placementId = htAdSlot.placementId;
                            htAdInfo.adPlatformType = HtAdPlatformType.CJS;
                            listener.onFullScreenVideoAdPlayEnd(htAdInfo);
                        }
                        LogUtil.d(TAG_MSG + "onVideoComplete");
                    }
                });
                // Without cache play the ad shows as soon as it loads, unless this load is the
                // silent reload after a close.
                if (!htAdSlot.isCachePlay) {
                    if (!isNextVideo) {
                        showAd();
                    }

                }
            }

            @Override
            public void onFullScreenVideoCached() {
                LogUtil.e(TAG_MSG + " onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                LogUtil.e(TAG_MSG + " onFullScreenVideoCached");

                // With cache play the show waits until the video is cached, again skipping the
                // silent reload.
                if (htAdSlot.isCachePlay) {
                    if (!isNextVideo) {
                        showAd();
                    }

                }
            }
        });
    }

    @Override
    public void showRewardVideo(HtAdSlot htAdSlot) {

    }
}
