/*
 * Static read-outs of android.os.Build: model, manufacturer, release string and API level. Each
 * call reads the field directly, and nothing is cached.
 */
package com.garledex.sc.tap;

import android.os.Build;

/**
 * The device fields of the login reply.
 */
class DeviceUtils {
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getDeviceSDK() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }
}
