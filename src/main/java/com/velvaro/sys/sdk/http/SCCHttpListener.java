package com.velvaro.sys.sdk.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks of a ShunChen request, all on the main thread: onStart first, then one of onSuccess,
 * onSuccessButUn18UnEnter or onFailure, then onFinish. Override only what is needed.
 */
public class SCCHttpListener {
    public void onStart() {
    }

    public void onFinish() {
    }

    public void onFailure(String errorCode, String msg) {
    }

    public void onSuccess(JSONObject jsonObj, String msg) throws JSONException {
    }

    public void onSuccessButUn18UnEnter(String msg) throws JSONException {
    }
}
