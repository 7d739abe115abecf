/*
 * Fetches the ad configuration for the game code, ad position and channel over the network. On
 * success it moves to the UI thread, takes a cached handler keyed by the response's channelType,
 * gives it the context and configuration, and asks it to show. Empty responses and request
 * failures are reported to the shared HtAdListener when one is set. The chosen handler is kept in
 * one static field shared by every call.
 */
package com.caltetro.adlib.common;

import android.app.Activity;
import android.content.Context;

import com.caltetro.adlib.common.bean.HtAdPlatformType;
import com.caltetro.adlib.common.inter.HtAdListener;
import com.caltetro.adlib.common.inter.HtAdPlatformManager;
import com.caltetro.adlib.config.HtAdConfig;
import com.caltetro.adlib.config.HtListenerConfig;
import com.caltetro.adlib.csj.CsjAutoAd;
import com.caltetro.adlib.http.HttpBusiness;
import com.caltetro.adlib.http.OkHttpUtils;

import java.util.concurrent.Callable;

import okhttp3.Call;

import org.json.JSONObject;

public class HtAdPlatform {

    /**
     * Overwritten on each successful response, so it always refers to the handler from the latest
     * one.
     */
    private static HtAdPlatformManager htAdPlatform;

    /**
     * 显示广告
     *
     * @param context   context
     * @param adPosId   广告类型
     * @param channelId 渠道id
     */
    public static void showAd(final Context context, String adPosId, String channelId) {

        // The Context is cast to Activity inside both callbacks, so a non-Activity Context throws
        // ClassCastException there instead of reaching any listener.
        HttpBusiness.getNetAdConfig(HtAdConfig.gameCode, adPosId, channelId, new OkHttpUtils.ICallBack() {
            @Override
            public void onSuccessful(Call call, JSONObject data) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null payload is reported as an error and leaves the handler field
                        // untouched.
                        if (data == null) {
                            HtAdListener htAdListener = HtListenerConfig.getHtAdListener();
                            if (htAdListener != null) {
                                htAdListener.onError("请求网络配置数据data为空");
                            }
                            return;
                        }
                        // A missing field gives an empty string, which then becomes its own cache
                        // key in HtAdContainerManager.
                        String channelType = data.optString("channelType", "");
                        if (HtAdPlatformType.CJS.equals(channelType)) {
                            // The key is the raw channelType string, so each distinct value
                            // returned by the server gets its own cached instance.
                            htAdPlatform = (HtAdPlatformManager) HtAdContainerManager.getInstance(channelType, new Callable<Object>() {
                                @Override
                                public Object call() {
                                    return new CsjAutoAd();
                                }
                            });
                        } else {
                            htAdPlatform = (HtAdPlatformManager) HtAdContainerManager.getInstance(channelType, new Callable<Object>() {
                                @Override
                                public Object call() {
                                    return new CsjAutoAd();
                                }
                            });
                        }
                        // The cached instance can outlive the Activity that first used it, so the
                        // context is set again on every request before the parameters are loaded
                        // and the ad is shown.
                        htAdPlatform.setContext(context);
                        htAdPlatform.loadParam(data);
                        htAdPlatform.showAd();
                    }
                });
            }

            @Override
            public void onFailure(Call call, final String errorMsg) {
                // The listener is read on the callback thread before posting, whereas the success
                // path reads it inside the posted runnable.
                final HtAdListener htAdListener = HtListenerConfig.getHtAdListener();
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (htAdListener != null) {
                            htAdListener.onError(errorMsg);
                        }
                    }
                });
            }
        });
    }
}
