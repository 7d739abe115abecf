package com.garledex.sc.tap;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.shunchen.rh.sdk.p.ShunChenVPay;
import com.shunchen.rh.sdk.p.ShunChenVUser;

import java.security.Permission;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The phone, the servers and the game's side for the tests. */
public final class TestHost {
    private static int mark;
    private static volatile boolean exitCalled;
    private static volatile boolean exitStopped;

    private TestHost() {
    }

    /** Mounted storage, granted permissions, the stand-in server, and the app's statics as at a fresh start. */
    public static Application phone() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GameSdkUtils.htOpenSDK_Inited = false;
        GameSdkUtils.reqLogin = false;
        GameSdkUtils.isSentMemory = false;
        GameSdkUtils.isInitBool = false;
        GameSdkUtils.egretNative = null;
        MainActivity.nativeAndroid = null;
        UpdateProxy.canCache = true;
        UpdateProxy.isSetUp = false;
        UpdateProxy.errorCount = 0;
        UpdateProxy.cacheDir = null;
        UpdateProxy.rootPath = null;
        ShunChenVUser.setAccount("10001", "player10001");
        ShunChenVUser.setToken(null);
        ShunChenVPay.setPaidForTest(false);
        mark = 0;
        return app;
    }

    /** Starts the game activity and waits for the platform init, the version request and the game view. */
    public static MainActivity startGame() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> MainActivity.nativeAndroid != null);
        return activity;
    }

    /** Idles the main looper, waiting for other threads, until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Idles the main looper for a while, for what must not happen. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(50);
        }
    }

    /** The game sends a message to sendToNative. */
    public static void send(String message) {
        mark = MainActivity.nativeAndroid.getSent().size();
        MainActivity.nativeAndroid.callInterface(GameSdkUtils.SEND_TO_NATIVE, message);
    }

    /** The first message with this key the app sent to the game since the last send; null if none came. */
    public static JSONObject sent(String key) {
        List<String[]> sent = MainActivity.nativeAndroid.getSent();
        for (int i = mark; i < sent.size(); i++) {
            try {
                JSONObject message = new JSONObject(sent.get(i)[1]);
                if (key.equals(message.getString("key"))) {
                    return message;
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    /** Waits for the app's message with this key and gives its data (an empty object when it has none). */
    public static JSONObject reply(String key) {
        until(() -> sent(key) != null);
        JSONObject data = sent(key).optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    /** Runs the action with the looper and tells whether it tried to end the process (which is stopped). */
    public static boolean exits(Runnable action) {
        if (!(System.getSecurityManager() instanceof NoExit)) {
            System.setSecurityManager(new NoExit());
        }
        exitCalled = false;
        exitStopped = true;
        try {
            action.run();
            settle();
        } catch (SecurityException e) {
            // the process would have ended here
        } finally {
            exitStopped = false;
        }
        return exitCalled;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static final class NoExit extends SecurityManager {
        @Override
        public void checkExit(int status) {
            if (exitStopped) {
                exitCalled = true;
                throw new SecurityException("exit " + status);
            }
        }

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }
    }
}
