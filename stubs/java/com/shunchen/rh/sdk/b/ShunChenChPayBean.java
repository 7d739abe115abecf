// Stand-in for the ShunChen channel SDK (sign-in and billing, not served): plain replacement with the members this app calls.
package com.shunchen.rh.sdk.b;

/**
 * Channel pay result; nothing of it is used by this app.
 */
public class ShunChenChPayBean {
}
