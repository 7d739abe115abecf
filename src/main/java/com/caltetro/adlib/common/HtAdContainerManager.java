/*
 * Lazily builds one object per string key and caches it in a static HashMap, so later lookups with
 * that key share the instance until cleanAdDi empties the map.
 */
package com.caltetro.adlib.common;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class HtAdContainerManager {

    private static HashMap<String, Object> adDi = new HashMap<>();

    public static void cleanAdDi() {
        adDi.clear();
    }

    public static Object getInstance(String key, Callable<Object> call) {
        if (!adDi.containsKey(key)) {
            try {
                // If the factory throws, nothing is stored and null is returned, so the next call
                // retries; a factory result of null is stored and then returned without retrying.
                adDi.put(key, call.call());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return adDi.get(key);
    }
}
