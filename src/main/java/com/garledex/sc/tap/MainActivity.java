/*
 * Hosts the game: it shows a splash layout, sets up the SDK, and builds the Egret native runtime
 * once a server version arrives. requestServerVersion fetches the version on an OkHttp thread,
 * then posts message 1 to a main-looper Handler, which calls checkPermission and so
 * initEgretNative on the UI thread. initEgretNative prepares the cache through UpdateProxy,
 * configures and starts the runtime, and swaps the content view to the runtime's root layout. It
 * then overlays a full-screen launch image that hideLoadingView later removes. All overridden
 * callbacks except onTrimMemory also pass the event to DorratiaOpenSDK.
 */
package com.garledex.sc.tap;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorratia.cdk.DorratiaOpenSDK;

import java.util.Random;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private final String TAG = "MainActivity";
    private ImageView launchView = null;
    private FrameLayout rootLayout = null;
    private FrameLayout.LayoutParams launchLayout;
    private int sdcardPermissionCode = 10000;

    private ImageView ivLoading;
    private ProgressBar progressBar;
    private View fy_progress;

    /**
     * Static, so it outlives one activity instance. It is built on the first initEgretNative,
     * paused and resumed with the activity, and set to null in onDestroy so the next instance
     * builds a fresh one.
     */
    public static EgretNativeAndroid nativeAndroid;

    private Handler.Callback handlerCall;
    private Handler handler;
    private int server_version;
    /**
     * The what-code of the one message the handler acts on; handleMessage returns false for any
     * other code.
     */
    private int msgWhat = 1;
    /**
     * Failed version requests so far, never reset. requestServerVersion retries only while it is
     * at most 3, so across all calls at most three retries happen.
     */
    private int errorCount = 0;

    /**
     * Runs on the UI thread through the handler. Either failure check shows a toast and returns
     * before any view is swapped, leaving the splash layout on screen.
     */
    private void initEgretNative(int server_ver) {

        Log.d(TAG, "初始化egretNative");
        if(nativeAndroid == null)
            nativeAndroid = new EgretNativeAndroid(this);

        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Must come before preloadPath is read below, since it sets ComConst.preloadUrl to the
        // external cache directory when one exists.
        UpdateProxy.initCacheUrl(this);
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 20;

        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = false;

        nativeAndroid.config.preloadPath = ComConst.preloadUrl;
        GameSdkUtils.nativeListenerEvent(nativeAndroid, true);

        String url = "https://cdn.game.example/index_native.html";
        if (!nativeAndroid.initialize(url)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        // The runtime's root layout replaces the splash layout from onCreate; it exists only after
        // initialize has succeeded.
        rootLayout = nativeAndroid.getRootFrameLayout();
        setContentView(rootLayout);

        launchView = new ImageView(this);

        Drawable bgDrawable = getResources().getDrawable(R.mipmap.game_loading);
        launchView.setImageDrawable(bgDrawable);

        launchView.setScaleType(ImageView.ScaleType.FIT_XY);
        // FIT_XY with MATCH_PARENT stretches the image over the whole root, ignoring its aspect
        // ratio.
        launchLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        showLoadingView();

        Log.d(TAG, "初始化egretNative完成");
    }

    private boolean isFirstRun() {
        SharedPreferences sharedPreferences = getSharedPreferences("FirstRun",
                MODE_PRIVATE);
        Boolean first = sharedPreferences.getBoolean("First", true);

        if (first) {
            sharedPreferences.edit().putBoolean("First", false).commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Performs no permission check; it passes the version stored by requestServerVersion to
     * initEgretNative.
     */
    public void checkPermission() {
        initEgretNative(server_version);
    }

    /**
     * System.exit ends the whole process from the UI thread, without onPause, onStop or onDestroy
     * running.
     */
    public void exitGame() {
        runOnUiThread(new Runnable() {
            public void run() {
                System.exit(0);
            }
        });
    }

    /**
     * Returns false as soon as either storage permission is not granted, and true only when both
     * are.
     */
    public Boolean hasSdcardPermissions() {
        String[] forcePermission = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        boolean hasSdcard = true;
        for (int i = 0; i < forcePermission.length; i++) {
            if (ContextCompat.checkSelfPermission(this, forcePermission[i]) != PackageManager.PERMISSION_GRANTED) {
                hasSdcard = false;
                break;
            }
        }

        return hasSdcard;
    }

    /**
     * The outer check skips posting when nothing is attached. The inner check repeats it on the UI
     * thread because the view may be detached between posting and running, and removeView is
     * called on whatever the actual parent is.
     */
    public void hideLoadingView() {
        if (launchView != null && launchView.getParent() != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (launchView != null && launchView.getParent() != null) {
                            ViewGroup viewGroup = (ViewGroup) (launchView.getParent());
                            viewGroup.removeView(launchView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DorratiaOpenSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DorratiaOpenSDK.getInstance().onBackPressed(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so these come before
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DorratiaOpenSDK.getInstance().onCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_actvity);

        handlerCall = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == msgWhat) {
                    checkPermission();
                    return true;
                }
                return false;
            }
        };

        // Bound to the main looper so that messages sent from OkHttp's background threads in
        // requestServerVersion run checkPermission on the UI thread.
        handler = new Handler(Looper.getMainLooper(), handlerCall);
        GameSdkUtils.init(MainActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "销毁onDestroy");

        DorratiaOpenSDK.getInstance().onDestroy(this);

        nativeAndroid = null;

        if (handler != null) {
            // Drops a queued start message so initEgretNative cannot run on this destroyed
            // activity.
            handler.removeMessages(msgWhat);
        }

        Log.d(TAG, "销毁onDestroy完成");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DorratiaOpenSDK.getInstance().onKeyDown(this,keyCode,event);
        // On back, the SDK's exit is called and false is returned without super.onKeyDown; other
        // keys reach the default handling after the SDK has seen them.
        if(event.getKeyCode()== KeyEvent.KEYCODE_BACK)
        {
            DorratiaOpenSDK.getInstance().exit(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DorratiaOpenSDK.getInstance().onNewIntent(this,intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null before the runtime is built and after onDestroy, hence the guards here and in
        // onResume.
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
        DorratiaOpenSDK.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DorratiaOpenSDK.getInstance().onRequestPermissionsResult(this,requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DorratiaOpenSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
        DorratiaOpenSDK.getInstance().onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DorratiaOpenSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DorratiaOpenSDK.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DorratiaOpenSDK.getInstance().onStop(this);
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        switch (level)
        {
            // Report available memory to the game once, when memory runs low
            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_RUNNING_CRITICAL:
                // Returns early until GameSdkUtils.htOpenSDK_Inited is true, and again once a
                // report has already gone out.
                if(!GameSdkUtils.htOpenSDK_Inited){
                    return;
                }
                if(GameSdkUtils.isSentMemory){
                    return;
                }
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                long memSize = memoryInfo.availMem;
                // Converts bytes to whole megabytes by long division before widening, e.g.
                // 1610612736 bytes gives 1536 and the string "1536.0M".
                double availMem = memSize / 1024 / 1024;
                JSONObject data = new JSONObject();
                try {
                    data.put("onLowMemory", level);
                    data.put("memSize", memSize);
                    data.put("availMen", availMem + "M");
                    GameSdkUtils.sendMemoryToGame(data);
                    // Set only after the send returns, so a JSON error leaves it false and a later
                    // trim tries again.
                    GameSdkUtils.isSentMemory = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        DorratiaOpenSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    /**
     * The random float, e.g. ran=0.4817, makes each request URL differ. The callback runs on an
     * OkHttp thread. On success it reads integer "mini" into server_version and posts the start
     * message. A failed or non-200 response is retried, while a body that fails to parse is only
     * printed and not retried.
     */
    public void requestServerVersion() {
        Random ran = new Random();
        String url = "https://login.game.example/ver/get?ran=" + ran.nextFloat();

        ResourceUtils.request(url, new ReqCallback() {
            @Override
            public void callback(String url, byte[] data) {
                if (data != null) {
                    try {
                        String dataStr = new String(data, "UTF-8");
                        JSONObject json = new JSONObject(dataStr);
                        server_version = json.getInt("mini");

                        handler.sendEmptyMessage(msgWhat);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorCount++;
                    if (errorCount <= 3) {
                        requestServerVersion();
                    } else {
                        Log.d(TAG, "请求版本号失败！");
                    }
                }
            }
        });
    }

    /**
     * Adds the launch image only when the root exists and the image has no parent, since adding a
     * view that already has a parent throws; repeat calls do nothing.
     */
    public void showLoadingView() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (rootLayout != null && launchView != null && launchView.getParent() == null) {
                    rootLayout.addView(launchView, launchLayout);
                }
            }
        });
    }
}
