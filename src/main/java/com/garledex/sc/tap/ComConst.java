package com.garledex.sc.tap;

/**
 * The game's ids and keys with the platform and ad SDKs, and the resource paths.
 */
class ComConst {
    private static final String CDN_ROOT = "https://cdn.game.example/";

    public static String gameId = "1001";
    public static String zoneKey = "zone1";
    public static String snKey = "sn1";
    public static String tsKey = "ts1";
    public static String adGameCode = "tapgame";
    public static String appid = "5000001";
    /**
     * Egret's preload path; UpdateProxy.initCacheUrl replaces it with the external cache path.
     */
    public static String preloadUrl = "/sdcard/egretGame/";

    /**
     * A resource address relative to the CDN root: "https://cdn.game.example/resource/a.json" and
     * "resource/a.json" both give "resource/a.json".
     */
    public static String getRelativeURL(String url) {
        return url.startsWith(CDN_ROOT) ? url.substring(CDN_ROOT.length()) : url;
    }
}
