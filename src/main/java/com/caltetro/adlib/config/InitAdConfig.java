/*
 * Static process-wide store for the app's Application, the ad app ID and the log-debug switch.
 * appId starts empty and logDebug starts true; TTAdManagerHolder reads logDebug when it builds the
 * SDK config.
 */
package com.caltetro.adlib.config;

import android.app.Application;

public class InitAdConfig {

    public static Application application;
    private static String appId = "";
    private static boolean logDebug = true;

    public static String getAppId() {
        return appId;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isLogDebug() {
        return logDebug;
    }

    public static void setAppId(String _appId) {
        appId = _appId;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setLogDebug(boolean isDebug) {
        logDebug = isDebug;
    }
}
