package com.velvaro.sys.sdk;

import android.content.Context;

import com.dorratia.DorratiaApplication;
import com.shunchen.rh.sdk.aa.ShunChenVSDK;
import com.velvaro.sys.sdk.utils.SCC_GameConfigUtil;

/**
 * Access to the game config and to the activity the ShunChen SDK runs in.
 */
public class ShunChenCenterSDK {

    /**
     * The channel id from the game config. Read through the Application, so it works before any
     * activity exists.
     */
    public static String getChannelId() {
        return SCC_GameConfigUtil.getShunchenChannel(DorratiaApplication.getApplication());
    }

    /**
     * The app id from the game config.
     */
    public static String getmAppId() {
        return SCC_GameConfigUtil.getShunchenAppId(DorratiaApplication.getApplication());
    }

    /**
     * The game activity the ShunChen SDK was initialised with.
     */
    public static Context getContext() {
        return ShunChenVSDK.getInstance().getActivity();
    }
}
