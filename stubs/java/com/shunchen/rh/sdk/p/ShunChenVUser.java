// Stand-in for the ShunChen channel SDK (sign-in and billing, not served): plain replacement with the members this app calls.
package com.shunchen.rh.sdk.p;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.shunchen.rh.sdk.aa.ShunChenVSDK;
import com.shunchen.rh.sdk.b.ShunChenLoginBean;
import com.shunchen.rh.sdk.b.ShunChenUserExtraBean;
import com.shunchen.rh.sdk.i.IShunChenOverallCallInter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Sign-in of the current account. Its token is the lowercase hex SHA-256 of suid + ":" + username
 * unless a test sets another with setToken.
 */
public class ShunChenVUser {
    private static ShunChenVUser instance;
    private static String suid = "10001";
    private static String username = "player10001";
    private static String token;
    private ShunChenUserExtraBean lastExtraData;

    public static synchronized ShunChenVUser getInstance() {
        if (instance == null) {
            instance = new ShunChenVUser();
        }
        return instance;
    }

    /**
     * Test hook: the account that later logins sign in.
     */
    public static void setAccount(String suid, String username) {
        ShunChenVUser.suid = suid;
        ShunChenVUser.username = username;
    }

    /**
     * Test hook: the token that later logins hand over; null gives the account's own token.
     */
    public static void setToken(String token) {
        ShunChenVUser.token = token;
    }

    public void login() {
        final ShunChenLoginBean bean = new ShunChenLoginBean(true,
                token != null ? token : sha256Hex(suid + ":" + username), suid, username);
        ShunChenVSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IShunChenOverallCallInter call = ShunChenVSDK.getInstance().getOverallCall();
                if (call != null) {
                    call.onTruthResult(bean);
                }
            }
        });
    }

    public void logout() {
        ShunChenVSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IShunChenOverallCallInter call = ShunChenVSDK.getInstance().getOverallCall();
                if (call != null) {
                    call.onLogout();
                }
            }
        });
    }

    /**
     * The account switch of the SDK's own UI; a test calls it in its place.
     */
    public void switchAccount() {
        ShunChenVSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IShunChenOverallCallInter call = ShunChenVSDK.getInstance().getOverallCall();
                if (call != null) {
                    call.onSwitchoverAccount();
                }
            }
        });
    }

    /**
     * Asks on the kept activity whether to quit: the positive button reports onAffirmQuit, the
     * negative one onCancelQuit.
     */
    public void exit() {
        new AlertDialog.Builder(ShunChenVSDK.getInstance().getActivity())
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IShunChenOverallCallInter call = ShunChenVSDK.getInstance().getOverallCall();
                        if (call != null) {
                            call.onAffirmQuit();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IShunChenOverallCallInter call = ShunChenVSDK.getInstance().getOverallCall();
                        if (call != null) {
                            call.onCancelQuit();
                        }
                    }
                })
                .show();
    }

    public void submitExtraData(ShunChenUserExtraBean extraData) {
        this.lastExtraData = extraData;
    }

    /**
     * Test hook: the last role report, or null.
     */
    public ShunChenUserExtraBean getLastExtraData() {
        return lastExtraData;
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
