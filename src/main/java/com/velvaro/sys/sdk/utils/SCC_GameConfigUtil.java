package com.velvaro.sys.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game config: the application's meta-data in the manifest. Each getter returns null when the
 * key is absent.
 */
public class SCC_GameConfigUtil {

    /** The class name of the game activity. */
    public static String getShunchenGameActivity(Context context) {
        return get(context, "SHUNCHEN_GAME_ACTIVITY");
    }

    /** "0" for landscape, anything else for portrait. */
    public static String getShunchenScreen(Context context) {
        return get(context, "SHUNCHEN_SCREEN");
    }

    public static String getShunchenChannel(Context context) {
        return get(context, "SHUNCHEN_CHANNEL");
    }

    public static String getShunchenAppId(Context context) {
        return get(context, "SHUNCHEN_APPID");
    }

    // Numeric values arrive as Integer in the Bundle, so the value is turned into text.
    private static String get(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
