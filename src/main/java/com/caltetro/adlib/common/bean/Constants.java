/*
 * Gets a TTAdNative for a given context through TTAdManagerHolder on every call; nothing is cached
 * here.
 */
package com.caltetro.adlib.common.bean;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.caltetro.adlib.csj.TTAdManagerHolder;

public class Constants {

    /**
     * The CSJ ad loader for this context.
     */
    public static TTAdNative getTTAdNative(Context context) {
        return TTAdManagerHolder.get().createAdNative(context);
    }
}
