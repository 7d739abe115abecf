/*
 * Reads an IMEI or MEID for the default SIM or a given slot, trying the public TelephonyManager
 * calls first and then reflective or system-property lookups, and swallowing exceptions so the
 * empty default stays. getImeiOnly, getMeidOnly and getImeiOrMeid each check READ_PHONE_STATE, try
 * a per-slot lookup chosen by API level, and fall back to getDeviceId(context, slotId). That
 * fallback tries the system API, then reflection. getIMEI1 and getIMEI2 build on getImeiOrMeid for
 * slots 0 and 1. Nothing is cached, so every call repeats all lookups.
 */
package com.dorratia.cdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

/**
 * IMEI获取工具类
 */
public class IMEIUtil {

    /**
     * @return IMEI1或者MEID 失败返回""
     */
    public static String getDeviceId(Context context) {
        // Without the permission it returns before any lookup; the slot overload below has no such
        // check.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        // TextUtils.isEmpty treats null and "" alike, so either result from the system API
        // triggers the reflective attempt.
        String ret = getDeviceIdFromSystemApi(context);
        if (TextUtils.isEmpty(ret)) {
            ret = getDeviceIdByReflect(context);
        }
        return ret;
    }

    /**
     * @param slotId SIM的卡槽的号码，一般用于双卡手机
     * @return 设备唯一标识 IMEI或者MEID 失败返回""
     */
    public static String getDeviceId(Context context, int slotId) {
        String ret = getDeviceIdFromSystemApi(context, slotId);
        if (TextUtils.isEmpty(ret)) {
            ret = getDeviceIdByReflect(context, slotId);
        }
        return ret;
    }

    /**
     * @return IMEI1
     */
    public static String getIMEI1(Context context) {
        // Just slot 0 through getImeiOrMeid, so the value can also be a MEID or a getDeviceId
        // fallback.
        return getImeiOrMeid(context, 0);
    }

    /**
     * @return IMEI2
     */
    public static String getIMEI2(Context context) {

        String imei1 = getIMEI1(context);
        if (TextUtils.isEmpty(imei1)) {
            return "";
        }
        // Example: slot 0 gives "A" and slot 1 gives "B", so "B" is returned. If slot 1 also gives
        // "A", the next check compares slot 0 with itself again and the result is "". An empty
        // slot 1 differs from "A", so "" is returned as well.
        String tmpIMEI1 = getImeiOrMeid(context, 0);
        String tmpIMEI2 = getImeiOrMeid(context, 1);
        //取IMEI2的值不为空且IMEI1的值不为空且不等于IMEI1的值
        if (!TextUtils.equals(tmpIMEI2, imei1)) {
            imei1 = tmpIMEI2;
        } else if (!TextUtils.equals(tmpIMEI1, imei1)) {
            imei1 = tmpIMEI1;
        } else {
            imei1 = "";
        }
        return imei1;
    }

    /**
     * @param slotId SIM卡槽Id
     * @return 失败返回"", 获取的如果为MEID返回""
     */
    public static String getImeiOnly(Context context, int slotId) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String ret = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {

                // API 26 and up calls getImei(int) by reflection, API 21 to 25 reads a system
                // property, and below 21 ret stays "" so the fallback below decides.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //在Android8.0以上版本使用这种方式获得 slotId 为卡槽Id，比如0或者1
                    Method methodGetDeviceId = telephonyManager.getClass().getMethod("getImei", int.class);
                    ret = (String) methodGetDeviceId.invoke(telephonyManager, slotId);

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //在Android8.0以下版本使用这种方式获得有极小概率与getDeviceId方法获取结果一致，建议取不到值的场景直接使用getDeviceId
                    // On a dual-SIM phone the property lists one IMEI a slot, comma separated.
                    String[] imeis = getSystemPropertyByReflect("ril.gsm.imei").split(",");
                    // Example: "111,222" gives "222" for slot 1 and "" for slot 2; a negative slot
                    // throws, the catch swallows it, and ret stays "".
                    ret = slotId < imeis.length ? imeis[slotId] : "";
                }
            }
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(ret)) {
            String deviceId = getDeviceId(context, slotId);
            // Only a value of 15 or more characters is accepted, so a 14-character value, which
            // getMeidOnly keeps, is dropped here.
            if (!TextUtils.isEmpty(deviceId) && deviceId.length() >= 15) {
                ret = deviceId;
            }
        }
        return ret;
    }

    /**
     * @param slotId SIM卡槽Id
     * @return 失败返回"", 获取的如果不为MEID返回""
     */
    public static String getMeidOnly(Context context, int slotId) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String ret = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //在Android8.0以上版本使用这种方式获得 slotId 为卡槽Id，比如0或者1
                    Method methodGetDeviceId = telephonyManager.getClass().getMethod("getMeid", int.class);
                    // On API 21 to 25 the single property read below ignores slotId.
                    ret = (String) methodGetDeviceId.invoke(telephonyManager, slotId);

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //在Android8.0以下版本使用这种方式获得有极小概率与getDeviceId方法获取结果一致，建议取不到值的场景直接使用getDeviceId
                    ret = getSystemPropertyByReflect("ril.cdma.meid");
                }
            }
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(ret)) {
            // Only a fallback of exactly 14 characters is kept; any other length leaves "".
            String deviceId = getDeviceId(context, slotId);
            //此处一般为MEID
            if (deviceId.length() == 14) {
                ret = deviceId;
            }
        }
        return ret;
    }

    /**
     * @param slotId SIM卡槽Id
     * @return 失败返回"", 获取IMEI/MEID优先返回IMEI, 获取都失败返回getDeviceId方法的值
     */
    public static String getImeiOrMeid(Context context, int slotId) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String ret = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //在Android8.0以上版本使用这种方式获得 slotId 为卡槽Id，比如0或者1
                    Method methodGetDeviceId = telephonyManager.getClass().getMethod("getImei", int.class);
                    ret = (String) methodGetDeviceId.invoke(telephonyManager, slotId);

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //在Android8.0以下版本使用这种方式获得有极小概率与getDeviceId方法获取结果一致，建议取不到值的场景直接使用getDeviceId
                    // On a dual-SIM phone the property lists one IMEI a slot, comma separated.
                    String[] imeis = getSystemPropertyByReflect("ril.gsm.imei").split(",");
                    ret = slotId < imeis.length ? imeis[slotId] : "";
                }
            }
        } catch (Exception e) {
        }

        // Unlike the two Only methods, any non-empty fallback is kept, whatever its length.
        if (TextUtils.isEmpty(ret)) {
            ret = getDeviceId(context, slotId);
        }
        return ret;
    }

    /**
     * 反射法获取deviceId
     * @return 失败返回""
     */
    public static String getDeviceIdByReflect(Context context) {
        String ret = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // From API 21 the default SIM slot comes from the hidden getDefaultSim and is passed
            // to getDeviceId(int); below that the lookup goes through IPhoneSubInfo. A missing
            // method lands in the catch, leaving "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //获取默认卡的卡槽
                Method getDefaultSim = TelephonyManager.class.getDeclaredMethod("getDefaultSim");
                Object slotId = getDefaultSim.invoke(telephonyManager);

                Method getDeviceId = TelephonyManager.class.getDeclaredMethod("getDeviceId", int.class);
                Object deviceId = getDeviceId.invoke(telephonyManager, slotId);
                // A null result throws NullPointerException here, which the catch turns into "".
                ret = deviceId.toString();

            } else {
                Class<?> clazz = Class.forName("com.android.internal.telephony.IPhoneSubInfo");
                Method getSubscriberInfo = TelephonyManager.class.getDeclaredMethod("getSubscriberInfo");
                getSubscriberInfo.setAccessible(true);
                Object iPhoneSubInfo = getSubscriberInfo.invoke(telephonyManager);
                Method getDeviceId = clazz.getDeclaredMethod("getDeviceId");
                ret = getDeviceId.invoke(iPhoneSubInfo).toString();
            }

        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * 反射法获取deviceId
     * @param slotId SIM卡槽，比如0（卡0），或者1（卡1）
     */
    public static String getDeviceIdByReflect(Context context, int slotId) {
        String ret = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // 系统支持调用则通过，否则失败
            Method method = telephonyManager.getClass().getMethod("getDeviceId", int.class);
            // getMethod finds only public methods, so where getDeviceId(int) is absent the
            // exception is swallowed and "" is returned.
            ret = method.invoke(telephonyManager, slotId).toString();

        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * 系统法获取getDeviceId，注意是getDeviceId，不是getSimID
     * @return 失败返回""
     */
    public static String getDeviceIdFromSystemApi(Context context) {
        String ret = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Returns whatever the platform gives, which may be null; a SecurityException or
                // other error is swallowed and the "" default is kept.
                ret = telephonyManager.getDeviceId();
            }
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * 系统法获取getDeviceId，注意是getDeviceId，不是getSimID
     * @param slotId SIM卡槽，比如0（卡0），或者1（卡1）
     * @return 失败返回""
     */
    public static String getDeviceIdFromSystemApi(Context context, int slotId) {
        String ret = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // getDeviceId(int) exists only from API 23, so on older levels the resulting error
                // is caught by the Throwable handler.
                ret = telephonyManager.getDeviceId(slotId);
            }
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * 反射获取 SystemProperty
     * @param key key
     * @return 失败返回""
     */
    private static String getSystemPropertyByReflect(String key) {
        try {
            @SuppressLint("PrivateApi")
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            // Passes "" as the default, so a missing property comes back as "" and the callers'
            // split still yields one empty element.
            return (String) clazz.getMethod("get", String.class, String.class).invoke(clazz, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
