// Stand-in for the Egret native runtime (engine and renderer, not served). It renders nothing: it gives
// the app an empty root view and keeps the interfaces the app registers, and it has the game's side:
// callInterface calls a registered interface as the game would, and getSent lists what the app sent.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());
    private FrameLayout rootFrameLayout;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        rootFrameLayout = new FrameLayout(context);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public synchronized void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String message) {
        sent.add(new String[]{name, message});
    }

    public void pause() {
    }

    public void resume() {
    }

    /** The game's side: calls the interface the app registered under this name. */
    public void callInterface(String name, String message) {
        INativePlayer.INativeInterface nativeInterface;
        synchronized (this) {
            nativeInterface = interfaces.get(name);
        }
        if (nativeInterface != null) {
            nativeInterface.callback(message);
        }
    }

    /** The game's side: each {interface name, message} the app sent, in order. */
    public List<String[]> getSent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}
