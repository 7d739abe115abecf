package com.velvaro.sys.sdk.utils;

public class StringUtils {

    /** True for null or "", like TextUtils.isEmpty. */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
