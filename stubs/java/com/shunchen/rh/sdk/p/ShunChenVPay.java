// Stand-in for the ShunChen channel SDK (sign-in and billing, not served): plain replacement with the members this app calls.
package com.shunchen.rh.sdk.p;

import com.shunchen.rh.sdk.aa.ShunChenVSDK;
import com.shunchen.rh.sdk.b.ShunChenPayParamsBean;
import com.shunchen.rh.sdk.i.IShunChenPayStateByGone;

/**
 * Billing is not served: an order is answered unpaid through getPayResultByFailed, unless a test
 * has switched paying on with setPaidForTest(true).
 */
public class ShunChenVPay {
    private static ShunChenVPay instance;
    private static boolean paidForTest;

    public static synchronized ShunChenVPay getInstance() {
        if (instance == null) {
            instance = new ShunChenVPay();
        }
        return instance;
    }

    /**
     * Test hook: true makes later orders report getPayResultBySuc.
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void pay(final ShunChenPayParamsBean bean) {
        final boolean paid = paidForTest;
        ShunChenVSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IShunChenPayStateByGone goPay = ShunChenVSDK.getInstance().getGoPay();
                if (goPay == null) {
                    return;
                }
                if (paid) {
                    goPay.getPayResultBySuc(bean);
                } else {
                    goPay.getPayResultByFailed("not paid");
                }
            }
        });
    }
}
