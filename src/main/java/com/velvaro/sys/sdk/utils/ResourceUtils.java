package com.velvaro.sys.sdk.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package. 0 when there is no such resource.
 */
public class ResourceUtils {

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
