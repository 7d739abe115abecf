/*
 * Holds process-wide state and settings as static fields that the SDK's classes read and write
 * directly, with no locking or accessors. The nested Cache class only names storage keys. Session
 * fields such as CUR_UID and CUR_TOKEN start empty, so code that writes them must run before any
 * screen that sends them.
 */
package com.velvaro.sys.sdk;

/**
 * 常量
 */
public class SConsts {
    /**
     * Fixed when the SDK is built, so it cannot be changed at runtime.
     */
    public static final boolean DEBUG = BuildConfig.LOG_DEBUG;
    public static String CUR_USERNAME = "";
    public static String CUR_UID = "";
    public static String LOGIN_USERNAME = "";
    /**
     * The certification request sends this value unchanged, so it is still empty there until login
     * code stores a token.
     */
    public static String CUR_TOKEN = "";
    public static int LOGIN_USEID = 0;
    public static int UNREADMSG = 0;
    public static String DO_THIRD_LOGIN = "do_third_login";
    public static boolean IS_REMEMBER_PASSWORD = true;
    public static boolean IS_THIRD_PART = false;
    public static String SCC_USER = "scc_user_pws_token";
    public static Boolean isPhoneReg = false;
    public static String isPhoneSP = "isPhoneSP";
    public static String LoginED = "LOGINED";
    public static boolean IsQuickLogining = false;
    public static final String LOGINED_DEFAULT_PASSWORD = "SCSDKPWD";

    /*缓存相关*/
    public static class Cache {
        public static final String U_X_Y_SharedPreferences = "KEEPYINSI";
        public static final String U_X_Y_YinSiKey = "KEEPYINSI";
        public static final String UDID = "udid";
        /**
         * Format pattern: %1$s is replaced by String.format's first argument, so the argument 3
         * gives "token_index_3", and TOKEN_NAME with "abc" gives "token_abc".
         */
        public static final String TOKEN_BY_INDEX = "token_index_%1$s";
        public static final String TOKEN_NAME = "token_%1$s";
        public static final String CONFIG = "configuration";
        public static final String USERNAME_LIST = "username_list";
        public static final String SHIELD_LIST = "shield_list";
    }
}
