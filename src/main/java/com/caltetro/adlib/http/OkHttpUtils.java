/*
 * Posts a JSON body with one shared OkHttpClient and turns each outcome into a single ICallBack
 * call. Transport errors, non-2xx statuses, unparsable text and non-zero codes all become
 * onFailure with a message. Only an answer whose code is 0 reaches onSuccessful.
 */
package com.caltetro.adlib.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous JSON requests to the ad server. The answer is {"code":..,"msg":..,"data":{..}};
 * the callback runs on an OkHttp thread.
 */
public class OkHttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    public interface ICallBack {

        /**
         * code 0.
         *
         * @param data the answer's "data" object, null when it has none
         */
        void onSuccessful(Call call, JSONObject data);

        /**
         * Non-zero code, HTTP error or IO error.
         */
        void onFailure(Call call, String message);
    }

    public static void postJson(String url, JSONObject body, final ICallBack callBack) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(call, "网络请求失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try {
                    // isSuccessful covers statuses 200 to 299. Any other status fails with its
                    // code, for example "HTTP 404", and the body is never read.
                    if (!response.isSuccessful()) {
                        callBack.onFailure(call, "HTTP " + response.code());
                        return;
                    }
                    text = response.body().string();
                } catch (IOException e) {
                    callBack.onFailure(call, "网络请求失败：" + e.getMessage());
                    return;
                } finally {
                    // Runs on every path, the early returns included, so the response is always
                    // released. The text is already in memory by then, so parsing below needs no
                    // open response.
                    response.close();
                }
                JSONObject answer;
                try {
                    answer = new JSONObject(text);
                } catch (JSONException e) {
                    callBack.onFailure(call, "返回数据格式错误：" + e.getMessage());
                    return;
                }
                // -1 is the fallback when "code" is missing or not convertible to a number, so
                // such an answer fails. For example, {"code":3} without msg fails with "code 3".
                int code = answer.optInt("code", -1);
                if (code != 0) {
                    callBack.onFailure(call, answer.optString("msg", "code " + code));
                    return;
                }
                // optJSONObject gives null when "data" is absent or is not an object, so
                // {"code":0} alone succeeds with data null.
                callBack.onSuccessful(call, answer.optJSONObject("data"));
            }
        });
    }
}
