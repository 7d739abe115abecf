/*
 * Registers the game with DorratiaOpenSDK at process start, using the id and keys held in
 * ComConst, after the DorratiaApplication base onCreate has run. It then installs lifecycle
 * callbacks that log each activity's created, started, resumed, paused, stopped, save-state and
 * destroyed events with the activity's class name under the tag MyApplication.
 */
package com.garledex.sc.tap;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.dorratia.DorratiaApplication;
import com.dorratia.cdk.DorratiaOpenSDK;

public class MyApplication extends DorratiaApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        DorratiaOpenSDK.getInstance().onApplication(this,
                Integer.valueOf(ComConst.gameId),
                ComConst.zoneKey,
                ComConst.snKey,
                ComConst.tsKey);

        // Covers every activity in the process, not only MainActivity. The log text has no
        // separator, e.g. onActivityResumedcom.garledex.sc.tap.MainActivity.
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d("MyApplication","onActivityCreated" + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d("MyApplication","onActivityStarted" + activity.getClass().getName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d("MyApplication","onActivityResumed" + activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d("MyApplication","onActivityPaused" + activity.getClass().getName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d("MyApplication","onActivityStopped" + activity.getClass().getName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.d("MyApplication","onActivitySaveInstanceState" + activity.getClass().getName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d("MyApplication","onActivityDestroyed" + activity.getClass().getName());
            }
        });
    }
}
