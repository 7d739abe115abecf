/*
 * String names for messages passed to GameSdkUtils.sendToGame. In the code shown, UpdateProxy
 * sends cache_setup, cache_change and res_update, each with a JSON body whose r field is 1 or 0;
 * res_update also carries the url.
 */
package com.garledex.sc.tap;

class SendKey {
    public static String memoryToGame = "memoryToGame";
    public static String login = "login";
    public static String relogin = "relogin";
    public static String switchAccount = "switchAccount";
    public static String clean = "clean";
    public static String pay = "pay";
    public static String eventreport = "eventreport";
    public static String gamereport = "gamereport";
    public static String chargeopen = "chargeopen";
    public static String add_group = "add_group";
    public static String ad_show = "ad_show";
    public static String gameOut = "gameOut";         //退出游戏

    public static String cache_setup = "cache_setup";
    public static String res_update = "res_update";
    public static String cache_change = "cache_change";
}
