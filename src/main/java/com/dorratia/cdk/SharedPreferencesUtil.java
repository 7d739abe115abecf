/*
 * Gives SPHelper a single process-wide instance under the platform SDK's name, and
 * getSharedPreference forwards to getSp.
 */
package com.dorratia.cdk;

import android.content.Context;

import com.caltetro.adlib.common.utils.SPHelper;

/**
 * The platform SDK's name for SPHelper: same preferences file, same get and put.
 */
public class SharedPreferencesUtil extends SPHelper {
    private static SharedPreferencesUtil instance;

    private SharedPreferencesUtil(Context context) {
        super(context);
    }

    /**
     * Only the first call's context builds the instance. Later calls return that same object and
     * ignore their context.
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesUtil(context);
        }
        return instance;
    }

    public Object getSharedPreference(String key, Object defObject) {
        return getSp(key, defObject);
    }
}
