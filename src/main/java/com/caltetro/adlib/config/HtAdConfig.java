/*
 * Process-wide ad settings: a portrait orientation value and a mutable game code.
 */
package com.caltetro.adlib.config;

public class HtAdConfig {

    public static final int VERTICAL = 1;//竖屏
    public static String gameCode = "";//游戏代码，HTSDK.init设置
}
