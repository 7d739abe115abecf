package com.velvaro.sys.sdk;

import android.widget.Toast;

/**
 * Shows the user the notices of the ShunChen SDK.
 */
public class ShunChenManage {
    private static final ShunChenManage INSTANCE = new ShunChenManage();

    public static ShunChenManage getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the notice of the given type on the game activity. An unknown type shows nothing.
     */
    public void showNotice(String type) {
        String notice = null;
        if ("2".equals(type)) {
            notice = "实名认证成功，祝您游戏愉快";
        }
        if (notice != null) {
            Toast.makeText(ShunChenCenterSDK.getContext(), notice, Toast.LENGTH_LONG).show();
        }
    }
}
