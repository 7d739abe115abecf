/*
 * A fluent builder: builder() makes a fresh instance, url, addJson and post set its fields and
 * return it, and async sends the request. Each instance keeps its own url, body and method flag,
 * while all instances share one client.
 */
package com.dorratia.cdk.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends a JSON body with one shared OkHttpClient. The ICallBack runs on OkHttp's thread:
 * onSuccessful with the body for a 2xx answer, onFailure for an IO error or any other status.
 */
public class OkHttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    private String url;
    private JSONObject json;
    private boolean post;

    public interface ICallBack {
        void onSuccessful(Call call, String body);

        void onFailure(Call call, String message);
    }

    public static OkHttpUtils builder() {
        return new OkHttpUtils();
    }

    public OkHttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpUtils addJson(JSONObject json) {
        this.json = json;
        return this;
    }

    public OkHttpUtils post() {
        this.post = true;
        return this;
    }

    public void async(final ICallBack callBack) {
        // url must be set before this call, because Request.Builder rejects a null or malformed
        // URL.
        Request.Builder request = new Request.Builder().url(url);
        // Without post() the request stays at Request.Builder's default GET, and json is not sent.
        if (post) {
            // String.valueOf turns a json that was never set into the text "null" instead of
            // throwing.
            request.post(RequestBody.create(JSON, String.valueOf(json)));
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(call, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        callBack.onSuccessful(call, response.body().string());
                    } else {
                        callBack.onFailure(call, "HTTP " + response.code());
                    }
                } finally {
                    // Closes the response whichever branch ran; the body string is read before
                    // this point.
                    response.close();
                }
            }
        });
    }
}
