package com.caltetro.adlib.common.inter;

/**
 * Overall result of one ad request: success once the ad is shown (reward video) or loaded (full
 * screen video), error with a readable message otherwise.
 */
public interface HtAdListener {

    void onSuccess();

    void onError(String message);
}
