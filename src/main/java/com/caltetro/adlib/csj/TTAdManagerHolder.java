/*
 * Starts the TTAdSdk at most once per process and exposes its TTAdManager. init builds the SDK
 * config from the given app ID and the InitAdConfig debug flag; the outcome of the start is only
 * logged.
 */
package com.caltetro.adlib.csj;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.caltetro.adlib.config.InitAdConfig;

public class TTAdManagerHolder {

    private static boolean sInit;

    private static final String TAG = "TTAdManagerHolder";

    private static TTAdConfig buildConfig(String _appId) {
        return new TTAdConfig.Builder()
                .appId(_appId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(InitAdConfig.isLogDebug())
                //允许直接下载的网络类型
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)  //是否支持多进程,true支持
                .build();
    }

    /**
     * init sdk
     */
    public static void init(Context context, String _appId) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(_appId), new TTAdSdk.InitCallback() {
                @Override
                public void fail(int code, String msg) {
                    Log.i(TAG, "fail:  code = " + code + " msg = " + msg);
                }

                @Override
                public void success() {
                    Log.i(TAG, "success: " + TTAdSdk.isInitSuccess());
                }
            });
            // Set right after the start is requested, before either callback runs, so a later init
            // call does nothing even if fail is reported.
            sInit = true;
        }
    }

    /**
     * Does not check sInit; it asks TTAdSdk directly.
     */
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
