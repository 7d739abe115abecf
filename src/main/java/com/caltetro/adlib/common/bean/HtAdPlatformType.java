package com.caltetro.adlib.common.bean;

/**
 * Values of the ad server's "channelType".
 */
public class HtAdPlatformType {

    public static final String CJS = "csj";//穿山甲
}
