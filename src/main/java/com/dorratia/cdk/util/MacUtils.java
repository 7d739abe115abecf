/*
 * Formats the wlan0 hardware address as lowercase, colon-separated hex, and falls back to an empty
 * string.
 */
package com.dorratia.cdk.util;

import android.content.Context;

import java.net.NetworkInterface;

/**
 * MAC address of the wlan0 interface.
 */
public class MacUtils {

    /**
     * @return the MAC as aa:bb:cc:dd:ee:ff, or "" when there is none
     */
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // A missing interface and a null hardware address both end at the empty result below.
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // %02x formats a Byte by its unsigned value, so byte -1 gives "ff" and byte 10
                // gives "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
