package com.caltetro.adlib.csj.inter;

import android.content.Context;

import com.caltetro.adlib.config.HtAdSlot;

/**
 * CSJ ad types as CsjAutoAd drives them. Each type implements only its own show method for real.
 */
public interface CsjAdManager {

    void setContext(Context context);

    void showRewardVideo(HtAdSlot htAdSlot);

    void showFullScreenVideo(HtAdSlot htAdSlot);
}
