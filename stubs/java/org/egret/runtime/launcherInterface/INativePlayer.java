// Stand-in for the Egret native runtime (engine and renderer, not served): the interface type the app registers.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
