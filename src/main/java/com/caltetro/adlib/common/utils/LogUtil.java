/*
 * Static logging wrapper that writes to android.util.Log at five levels under one shared tag, and
 * drops every message while the debug switch is off.
 */
package com.caltetro.adlib.common.utils;

import android.util.Log;

//日志工具类
public class LogUtil {

    private static String TAG = "htsd_ad";
    /**
     * Starts true, so messages print until setDebug(false) is called; each log call reads the flag
     * again.
     */
    private static boolean debug = true;

    private LogUtil() {
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public static void setTAG(String TAG) {
        LogUtil.TAG = TAG;
    }

    public static void v(String msg) {
        if (debug) {
            Log.v(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (debug) {
            Log.w(TAG, msg);
        }
    }
}
