/*
 * Builds the ad-config request body from the game code, ad position and channel id. It then posts
 * that body to the host that HttpUrl.IS_RELEASE selects, with the path AD_CONFIG appended.
 */
package com.caltetro.adlib.http;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpBusiness {

    /**
     * 获取广告配置
     *
     * @param gameCode  游戏代码
     * @param adPosId   广告位
     * @param channelId 渠道id
     */
    public static void getNetAdConfig(String gameCode, String adPosId, String channelId, OkHttpUtils.ICallBack callBack) {
        JSONObject body = new JSONObject();
        try {
            body.put("gameCode", gameCode);
            body.put("adPosId", adPosId);
            body.put("channelId", channelId);
        } catch (JSONException e) {
            // This failure reaches the callback with a null Call, so onFailure handlers must not
            // dereference call.
            callBack.onFailure(null, e.getMessage());
            return;
        }
        OkHttpUtils.postJson(HttpUrl.getHost() + HttpUrl.AD_CONFIG, body, callBack);
    }
}
