package com.dorratia.cdk;

import com.dorratia.Channel;

/**
 * Entry point to the platform SDK: the one Channel of this app.
 */
public class DorratiaOpenSDK {
    private static AbstractSDK instance;

    public static synchronized AbstractSDK getInstance() {
        if (instance == null) {
            instance = new Channel();
        }
        return instance;
    }
}
