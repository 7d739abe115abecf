// Stand-in for the CSJ ad SDK (not served): plain replacement with the members this app calls.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Loads fail when the SDK is not initialised or the code id is empty; otherwise the ad is handed
 * over, then the cached callbacks. Every callback is posted to the main thread.
 */
public class TTAdNative {

    private static final int ERROR_NOT_INIT = 4000;
    private static final int ERROR_CODE_ID_EMPTY = 4001;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    TTAdNative() {
    }

    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        final int code = errorCode(adSlot);
        if (code != 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(code, errorMessage(code));
                }
            });
            return;
        }
        // Once the checks pass, this stub always hands over a fresh ad at once and makes no
        // request. The real CSJ SDK fetches ads from its servers and can report a failed load.
        final TTRewardVideoAd ad = new TTRewardVideoAd();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(ad);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoCached();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoCached(ad);
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        final int code = errorCode(adSlot);
        if (code != 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(code, errorMessage(code));
                }
            });
            return;
        }
        final TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(ad);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoCached();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    private static int errorCode(AdSlot adSlot) {
        if (!TTAdSdk.isInitSuccess()) {
            return ERROR_NOT_INIT;
        }
        if (adSlot.getCodeId() == null || adSlot.getCodeId().isEmpty()) {
            return ERROR_CODE_ID_EMPTY;
        }
        return 0;
    }

    private static String errorMessage(int code) {
        return code == ERROR_NOT_INIT ? "SDK not initialised" : "code id is empty";
    }
}
