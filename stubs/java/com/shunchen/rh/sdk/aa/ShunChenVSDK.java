// Stand-in for the ShunChen channel SDK (sign-in and billing, not served): plain replacement with the members this app calls.
package com.shunchen.rh.sdk.aa;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.shunchen.rh.sdk.i.IShunChenOverallCallInter;
import com.shunchen.rh.sdk.i.IShunChenPayStateByGone;

/**
 * Keeps the game activity and the two listeners. Callbacks are posted to the main looper, never
 * run inside the call. The lifecycle forwards do nothing.
 */
public class ShunChenVSDK {
    private static ShunChenVSDK instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private IShunChenOverallCallInter overallCall;
    private IShunChenPayStateByGone goPay;

    public static synchronized ShunChenVSDK getInstance() {
        if (instance == null) {
            instance = new ShunChenVSDK();
        }
        return instance;
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void setOverallCall(IShunChenOverallCallInter overallCall) {
        this.overallCall = overallCall;
    }

    public IShunChenOverallCallInter getOverallCall() {
        return overallCall;
    }

    public void setGoPay(IShunChenPayStateByGone goPay) {
        this.goPay = goPay;
    }

    public IShunChenPayStateByGone getGoPay() {
        return goPay;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Keeps the activity and reports init success as onCallResult(1, ..).
     */
    public void init(Activity activity) {
        this.activity = activity;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (overallCall != null) {
                    overallCall.onCallResult(1, "init success");
                }
            }
        });
    }

    public void onApplicationAttachBaseContext(Application application, Context base) {
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
    }

    public void onApplicationCreate(Application application) {
    }

    public void onAppLowMemory() {
    }

    public void onAppTerminate() {
    }

    public void onAppTrimMemory(int level) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
