package com.caltetro.adlib.common.inter;

import android.content.Context;

import org.json.JSONObject;

/**
 * One ad platform, driven by HtAdPlatform with the config the ad server returned.
 */
public interface HtAdPlatformManager {

    void setContext(Context context);

    /**
     * @param obj the "data" object of the ad server's answer
     */
    void loadParam(JSONObject obj);

    void showAd();
}
