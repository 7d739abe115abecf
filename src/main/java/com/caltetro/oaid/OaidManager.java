/*
 * Looks up the advertising id off the main thread and hands it to the listener wrapped in an
 * OaidEntry. getInstance lazily creates one shared manager under a class lock. Each getOaid call
 * starts its own thread, and the listener runs on that thread, not on the main thread.
 */
package com.caltetro.oaid;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the advertising id that the device provides in Settings.Secure "advertising_id", on a
 * background thread. The OAID is "" when the device provides none.
 */
public class OaidManager {
    private static OaidManager instance;

    public interface IOaidListener {
        void onOaidSupplied(OaidEntry oaidEntry);
    }

    /**
     * Immutable: the id is fixed when the entry is built, and only this package can build one.
     */
    public static class OaidEntry {
        private final String oaid;

        OaidEntry(String oaid) {
            this.oaid = oaid;
        }

        public String getOaid() {
            return oaid;
        }
    }

    public static synchronized OaidManager getInstance() {
        if (instance == null) {
            instance = new OaidManager();
        }
        return instance;
    }

    public void getOaid(String appId, final Context context, final IOaidListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null both when the setting is absent and when the lookup throws, and both
                // cases end as an empty string below.
                String oaid = null;
                try {
                    oaid = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
                } catch (Exception e) {
                }
                listener.onOaidSupplied(new OaidEntry(oaid == null ? "" : oaid));
            }
        }).start();
    }
}
