/*
 * Forwards process-level lifecycle events, namely base-context attach, creation, configuration
 * changes, low memory, memory trims and termination, to the ShunChen SDK, each after the
 * superclass call. onCreate also stores this instance in a static field, so getApplication returns
 * null until onCreate has run.
 */
package com.dorratia;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.shunchen.rh.sdk.aa.ShunChenVSDK;

public class DorratiaApplication extends Application {
	private static Application instance;

	public static Application getApplication() {
		return instance;
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		ShunChenVSDK.getInstance().onApplicationAttachBaseContext(this, base);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ShunChenVSDK.getInstance().onApplicationConfigurationChanged(this, newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ShunChenVSDK.getInstance().onApplicationCreate(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		ShunChenVSDK.getInstance().onAppLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		ShunChenVSDK.getInstance().onAppTerminate();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		ShunChenVSDK.getInstance().onAppTrimMemory(level);
	}
}
