/*
 * Runs a blocking HttpRequest form POST on a worker thread and moves every listener call to the
 * main looper through one Handler. The worker only collects either a body or an error text.
 * deliver then parses the JSON on the main thread and picks the callback by the answer's code.
 */
package com.velvaro.sys.sdk.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form POSTs to the ShunChen server. The answer's code decides the callback: 0 onSuccess, 2
 * onSuccessButUn18UnEnter, any other onFailure. A failed request or an unreadable answer gives
 * onFailure("-1", message).
 */
public class SCCHttpUtils {
    private static final String TAG = "SCCHttpUtils";

    /**
     * Runs the request on a background thread. The listener is called on the main thread, onStart
     * first and onFinish last.
     */
    public static void post(final String url, final Map<String, String> params, final SCCHttpListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Posted before the worker starts, so this message sits ahead of the result message in the
        // main queue and onStart runs first.
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = null;
                String error = null;
                try {
                    // Both timeouts are 30000 ms, and form() sends params as the URL-encoded
                    // request body.
                    HttpRequest request = HttpRequest.post(url).readTimeout(30000).connectTimeout(30000).form(params);
                    if (request.ok()) {
                        answer = request.body();
                    } else {
                        error = "HTTP " + request.code();
                    }
                } catch (Exception e) {
                    // Any exception, runtime ones included, becomes the failure text through
                    // toString, which keeps the exception's class name.
                    error = e.toString();
                }
                // Copied into finals so the main-thread Runnable can capture them; one holds the
                // answer and the other the reason for failure.
                final String body = answer;
                final String failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(body, failure, listener);
                        // Runs after deliver returns, also after an onFailure or a logged listener
                        // exception.
                        listener.onFinish();
                    }
                });
            }
        }).start();
    }

    private static void deliver(String body, String failure, SCCHttpListener listener) {
        if (body == null) {
            listener.onFailure("-1", failure);
            return;
        }
        JSONObject json;
        int code;
        try {
            json = new JSONObject(body);
            // getInt throws on a missing or non-numeric code, and that becomes onFailure("-1",
            // ...). For example, {"msg":"x"} fails this way.
            code = json.getInt("code");
        } catch (JSONException e) {
            listener.onFailure("-1", e.getMessage());
            return;
        }
        // optString gives "" when msg is missing, so {"code":5} yields onFailure("5", "").
        String msg = json.optString("msg");
        try {
            if (code == 0) {
                listener.onSuccess(json, msg);
            } else if (code == 2) {
                listener.onSuccessButUn18UnEnter(msg);
            } else {
                listener.onFailure(String.valueOf(code), msg);
            }
        } catch (JSONException e) {
            // A JSONException thrown by the listener's own handler is only logged together with
            // the body. No other callback follows, but onFinish still runs.
            Log.e(TAG, "listener failed on the answer " + body, e);
        }
    }
}
