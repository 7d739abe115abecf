package com.caltetro.adlib.common.inter;

/**
 * Common part of every ad type: show the loaded ad, drop it.
 */
public interface HtAdCommon {

    void showAd();

    void onDestroy();
}
