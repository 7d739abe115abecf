// Stand-in for the CSJ ad SDK (not served): plain replacement with the members this app calls.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD,
    PRELOAD
}
