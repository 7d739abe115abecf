/*
 * Exposes the ad library as static calls that write shared configuration and delegate the work.
 * init stores the Application and game code in static config fields, sets logging from
 * InitAdConfig, then passes the Application and platform app id to TTAdManagerHolder. showAd hands
 * off to HtAdPlatform, which reads the game code at request time, so init should run first. The
 * setAdListener overloads store each listener kind in its own slot in HtListenerConfig, where the
 * ad flow reads them back.
 */
package com.caltetro.adlib;

import android.app.Application;
import android.content.Context;

import com.caltetro.adlib.common.HtAdPlatform;
import com.caltetro.adlib.common.inter.FullScreenVideoListener;
import com.caltetro.adlib.common.inter.HtAdListener;
import com.caltetro.adlib.common.inter.RewardVideoListener;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.adlib.config.HtAdConfig;
import com.caltetro.adlib.config.HtListenerConfig;
import com.caltetro.adlib.config.InitAdConfig;
import com.caltetro.adlib.csj.TTAdManagerHolder;
import com.caltetro.adlib.http.HttpUrl;

public class HTSDK {

    /**
     * 初始化游戏相关参数(中文)
     *
     * @param application application
     * @param gameCode    游戏代码
     * @param channelAppId  广告平台AppId
     */
   public static void init(Application application, String gameCode, String channelAppId){
       InitAdConfig.application = application;
       HtAdConfig.gameCode = gameCode;
       // The debug flag comes from InitAdConfig's own setting, not from a parameter of init.
       LogUtil.setDebug(InitAdConfig.isLogDebug());
       TTAdManagerHolder.init(InitAdConfig.application,channelAppId);
   }
    /**
     * 环境参数设置
     *
     * @param isRelease 是否正式环境
     */
    public static void setRelease(boolean isRelease) {
        // A plain static write with no check, so it can be changed at any point after startup.
        HttpUrl.IS_RELEASE = isRelease;
    }

    /**
     * 显示广告
     * @param context context
     * @param adType 广告类型
     * @param adChannel 渠道id
     */
    public static void showAd(Context context, String adType, String adChannel) {
        // The Context is later cast to Activity on the response path, so it must be an Activity.
        HtAdPlatform.showAd(context, adType, adChannel);
    }

    /**
     * 设置交互回调监听(中文)
     * @param adListener 广告监听
     */
    public static void setAdListener(HtAdListener adListener) {
        // The three overloads are picked by the argument's static type, so a bare null literal
        // would not compile as ambiguous.
        HtListenerConfig.setHtAdListener(adListener);
    }
    /**
     * 设置激励视频回调监听(中文)
     * @param rewardVideoListener 广告监听
     */
    public static void setAdListener(RewardVideoListener rewardVideoListener) {
        HtListenerConfig.setRewardVideoListener(rewardVideoListener);
    }
    /**
     * 设置全屏视屏回调监听(中文)
     * @param fullScreenVideoListener 广告监听
     */
    public static void setAdListener(FullScreenVideoListener fullScreenVideoListener) {
        HtListenerConfig.setFullScreenVideoListener(fullScreenVideoListener);
    }
}
