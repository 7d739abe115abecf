/*
 * Adapts one JSON ad description to the full-screen or rewarded video classes of this package.
 * Calls must go setContext, then loadParam, then showAd. loadParam reads the JSON, picks the
 * manager for displayType and hands it the context stored earlier; showAd turns the saved strings
 * into an HtAdSlot and asks that manager to show. A failure in loadParam clears isLoadStatus,
 * which makes showAd do nothing.
 */
package com.caltetro.adlib.csj;

import android.content.Context;

import com.caltetro.adlib.common.HtAdContainerManager;
import com.caltetro.adlib.common.inter.HtAdListener;
import com.caltetro.adlib.common.inter.HtAdPlatformManager;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.adlib.config.HtAdConfig;
import com.caltetro.adlib.config.HtAdSlot;
import com.caltetro.adlib.config.HtListenerConfig;
import com.caltetro.adlib.csj.ad.CsjFullScreenVideo;
import com.caltetro.adlib.csj.ad.CsjRewardVideo;
import com.caltetro.adlib.csj.inter.CsjAdManager;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class CsjAutoAd implements HtAdPlatformManager {

    private String adType;

    private Context context;

    private CsjAdManager csjAdManager;

    private String extra;


    private String isCachePlay;

    private String isPreload;

    /**
     * Reset to true at each loadParam and cleared only by its catch block, so one bad JSON blocks
     * showAd only until a good one is loaded.
     */
    private boolean isLoadStatus = true;

    JSONObject param;

    private String placementId;

    private String isDebug;

    private String appId;

    @Override
    public void loadParam(JSONObject obj) {
        isLoadStatus = true;
        param = obj;
        try {
            adType = param.optString("displayType", "");
            // A missing config object gives null here, and the next line then throws
            // NullPointerException, which the catch reports as a parse failure.
            JSONObject config = param.optJSONObject("config");
            appId = config.optString("appId", "");
            isDebug = config.optString("debug", "");
            placementId = config.optString("codeId", "0");
            isPreload = config.optString("isPreload", "0");
            isCachePlay = config.optString("isCachePlay", "0");
            extra = param.optString("extra", "");
            // Only "reward_video" and "full_video" choose a manager. Any other type leaves
            // csjAdManager as it was, and if that is still null the setContext call below throws
            // and is caught.
            if (adType.equals("reward_video")) {
                csjAdManager = (CsjAdManager) HtAdContainerManager.getInstance(adType, new Callable<Object>() {
                    @Override
                    public Object call() {
                        return new CsjRewardVideo();
                    }
                });
            } else if (adType.equals("full_video")) {
                csjAdManager = (CsjAdManager) HtAdContainerManager.getInstance(adType, new Callable<Object>() {
                    @Override
                    public Object call() {
                        return new CsjFullScreenVideo();
                    }
                });
            }
            // Passes the field set by setContext, which is still null if loadParam runs first.
            csjAdManager.setContext(context);
        } catch (Exception e) {
            LogUtil.d("穿山甲loadParam 解析参数失败：" + e.getMessage());
            e.printStackTrace();
            isLoadStatus = false;
            HtAdListener htAdListener = HtListenerConfig.getHtAdListener();
            if (htAdListener != null) {
                htAdListener.onError("穿山甲loadParam 解析参数失败：" + e.getMessage());
            }
        }
    }


    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void showAd() {
        if (isLoadStatus) {
        // The config strings count as true only when they equal "1", so with the defaults "0"
        // cache play and preload are off; orientation is always vertical.
        HtAdSlot htAdSlot = new HtAdSlot.Builder(context)
                .setOrientation(HtAdConfig.VERTICAL)
                .setPlacementId(placementId)
                .setCachePlay(isCachePlay.equals("1"))
                .setPreload(isPreload.equals("1"))
                .setExtra(extra)
                .build();
            if (adType.equals("reward_video")) {
                LogUtil.d("穿山甲展示激励视频");
                csjAdManager.showRewardVideo(htAdSlot);
            } else if (adType.equals("full_video")) {
                LogUtil.d("穿山甲展示全屏视频");
                csjAdManager.showFullScreenVideo(htAdSlot);
            }
        }
    }
}
