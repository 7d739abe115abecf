// Stand-in for the ShunChen channel SDK (sign-in and billing, not served): plain replacement with the members this app calls.
package com.shunchen.rh.sdk.b;

/**
 * A sign-in result: the channel token, suid and username.
 */
public class ShunChenLoginBean {
    private final boolean suc;
    private final String token;
    private final String suid;
    private final String username;

    public ShunChenLoginBean(boolean suc, String token, String suid, String username) {
        this.suc = suc;
        this.token = token;
        this.suid = suid;
        this.username = username;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getToken() {
        return token;
    }

    public String getSuid() {
        return suid;
    }

    public String getUsername() {
        return username;
    }
}
