package com.caltetro.adlib.common.inter;

import com.caltetro.adlib.common.AdError;
import com.caltetro.adlib.common.HtAdInfo;

/**
 * Callbacks for one full-screen video.
 */
public interface FullScreenVideoListener {

    /**
     * 全屏视频加载完成
     */
    void onFullScreenVideoAdLoaded();

    /**
     * 全屏视频加载失败
     */
    void onFullScreenVideoAdFailed(AdError adError);

    /**
     * 全屏视频开始播放
     */
    void onFullScreenVideoAdPlayStart(HtAdInfo htAdInfo);

    /**
     * 全屏视频结束播放
     */
    void onFullScreenVideoAdPlayEnd(HtAdInfo htAdInfo);

    /**
     * 全屏视频关闭
     */
    void onFullScreenVideoAdClosed(HtAdInfo htAdInfo);

    /**
     * 广告被点击后的回调
     */
    void onFullScreenVideoAdPlayClicked(HtAdInfo htAdInfo);
}
