package com.dorratia.cdk;

/**
 * Results of the platform SDK, delivered to the game.
 */
public interface DorratiaCallback {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, LoginParams loginParams);

    void onSwitchAccount(LoginParams loginParams);

    void onLogout();

    void onGamePay(Boolean isOpen);

    void onPayResult(int code, String msg);

    void onExit();
}
