package com.caltetro.adlib.http;

public class HttpUrl {

    /**
     * true: release ad server, false: test ad server. Set through HTSDK.setRelease.
     */
    public static boolean IS_RELEASE = true;

    public static final String RELEASE_HOST = "https://ad.ad-config.example";
    public static final String TEST_HOST = "https://ad-dev.ad-config.example";

    public static final String AD_CONFIG = "/api/ad/config";//广告配置

    public static String getHost() {
        return IS_RELEASE ? RELEASE_HOST : TEST_HOST;
    }
}
