// Stand-in for the ShunChen channel SDK (sign-in and billing, not served): plain replacement with the members this app calls.
package com.shunchen.rh.sdk.i;

import com.shunchen.rh.sdk.b.ShunChenPayParamsBean;

/**
 * Pay results of the ShunChen SDK, called on the main thread.
 */
public interface IShunChenPayStateByGone {
    void getPayResultByErrCatch(Exception e);

    void getPayResultByFailed(Object obj);

    void getPayResultBySuc(ShunChenPayParamsBean bean);
}
