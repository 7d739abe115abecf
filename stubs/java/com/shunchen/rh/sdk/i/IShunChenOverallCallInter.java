// Stand-in for the ShunChen channel SDK (sign-in and billing, not served): plain replacement with the members this app calls.
package com.shunchen.rh.sdk.i;

import com.shunchen.rh.sdk.b.ShunChenLoginBean;

/**
 * Account and init results of the ShunChen SDK, called on the main thread.
 */
public interface IShunChenOverallCallInter {
    void onTruthResult(ShunChenLoginBean bean);

    void onCallResult(int type, String message);

    void onLogout();

    void onSwitchoverAccount();

    void onAffirmQuit();

    void onCancelQuit();
}
