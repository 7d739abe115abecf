package com.velvaro.sys.sdk.utils;

import android.util.Log;

import com.velvaro.sys.sdk.SConsts;

public class SCCLogger {

    /** Logs at info level, only when SConsts.DEBUG is on. */
    public static void i(String msg) {
        if (SConsts.DEBUG) {
            Log.i("SCCLogger", msg);
        }
    }
}
