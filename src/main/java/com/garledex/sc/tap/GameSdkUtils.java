/*
 * Bridges an Egret game running in JS with a native platform SDK for login, payment, reporting and
 * exit, and with an ad SDK (HTSDK) for rewarded video. init must run first: it stores the
 * activity, starts the platform SDK and registers its callbacks. nativeListenerEvent stores the
 * Egret runtime and registers the sendToNative, sendToSave and diagnostic handlers. Messages in
 * both directions are JSON envelopes of the form {"key":..., "data":...}. receiveGameMsgHandler
 * routes incoming keys to SDK calls, and SDK callbacks reply through sendToGame. Everything is
 * shared through static fields, so there is one bridge per process.
 */
package com.garledex.sc.tap;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.DorratiaOpenSDK;
import com.dorratia.cdk.LoginParams;
import com.dorratia.cdk.PayOrder;
import com.dorratia.cdk.RoleInfo;
import com.caltetro.adlib.HTSDK;
import com.caltetro.adlib.common.AdError;
import com.caltetro.adlib.common.HtAdInfo;
import com.caltetro.adlib.common.inter.HtAdListener;
import com.caltetro.adlib.common.inter.RewardVideoListener;

import java.net.URLDecoder;
import java.util.Date;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

class GameSdkUtils {
    private static String TAG = "[GameSdkUtils]";
    private static String RECEIVE_TAG = "[GameToNative]";
    private static String SEND_TAG = "[NativeToGame]";
    public static String SEND_TO_NATIVE = "sendToNative";
    public static String SEND_TO_JS = "sendToJS";
    public static String SEND_TO_SAVE = "sendToSave";
    /**
     * Activity passed to init; every SDK call and UI action in this class uses it, so init must
     * run before any of them.
     */
    public static MainActivity content;
    /**
     * Set only when the platform SDK reports init code 0; a login request from the game checks it
     * to decide between logging in now and deferring.
     */
    public static Boolean htOpenSDK_Inited = false;
    /**
     * Set when the game asks to log in before SDK init has succeeded; onInitResult reads it and
     * starts the login once init completes.
     */
    public static Boolean reqLogin = false;
    public static EgretNativeAndroid egretNative;
    public static Boolean isNormal = true;
    /**
     * Login result kept from the last successful login; gamePay and gameReport read its open ids,
     * so they need a completed login first.
     */
    private static LoginParams loginDatas;
    public static boolean isSentMemory = false;
    /**
     * Last login payload sent to the game; a successful login sets it and an account switch clears
     * it to null.
     */
    private static JSONObject sendLoginData = null;
    /**
     * Limits init retries: the first failed init calls init again, and this flag is set
     * afterwards, so later failures are only logged.
     */
    public static boolean isInitBool = false;

    /**
     * sdk初始化()
     */
    public static void init(MainActivity mainActivity){
        content = mainActivity;
        // Release mode is set on both SDKs before anything is initialised.
        DorratiaOpenSDK.getInstance().setEnvironmentRelease(true);
        HTSDK.setRelease(true);
        // The reward-video listener is registered before platform init, so ad results can reach
        // the game as soon as ads are shown.
        initAdCall();
        //sdk初始化执行
        DorratiaOpenSDK.getInstance().init(content, new DorratiaCallback() {
            @Override
            public void onInitResult(int i, String s) {
                // Only result code 0 counts as a successful init; any other code goes to the retry
                // branch below.
                if (i == 0) {
                    htOpenSDK_Inited = true;
                    Log.d(TAG, "初始化回调成功");
                    //请求服务器版本号
                    content.requestServerVersion();
                    // Completes a login the game asked for while init was still pending (see
                    // receiveGameMsgHandler).
                    if (reqLogin) {
                        Log.d(TAG, "请求登录！");
                        DorratiaOpenSDK.getInstance().login(content);
                    }
                } else {
                    // The recursive init re-registers all callbacks; since isInitBool is set right
                    // after, a second failure does not retry again.
                    if (!isInitBool) {
                        init(content);
                    }
                    Log.d(TAG, "平台初始化回调失败！" + s);
                    isInitBool = true;
                }
            }

            @Override
            public void onLoginResult(int i, LoginParams loginParams) {
                // Only code -997 takes the login path; any other code is logged and the game gets
                // no message.
                if (i == -997) {
                    content.hideLoadingView();
                    loginDatas = loginParams;
                    // The ad SDK is initialised on the UI thread, and only after a successful
                    // login.
                    content.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HTSDK.init(MyApplication.getApplication(), ComConst.adGameCode, ComConst.appid);
                        }
                    });
                    // Builds the login payload from the login result plus the SDK's snKey and
                    // zoneKey; snUserInfoJson is added only when it is non-null.
                    JSONObject datas = null;
                    try {
                        datas = new JSONObject();
                        datas.put("openId", loginParams.getOpenId());
                        datas.put("snKey", DorratiaOpenSDK.getInstance().getSnKey());
                        datas.put("zoneKey", DorratiaOpenSDK.getInstance().getZoneKey());
                        datas.put("snOpenId", loginParams.getSnOpenId());
                        datas.put("timestamp", loginParams.getTimestamp());
                        datas.put("sign", loginParams.getSign());
                        String snUserInfoJson = loginParams.getSnUserInfoJson();
                        if(snUserInfoJson != null){
                            datas.put("snUserInfoJson", snUserInfoJson);
                        }
                    } catch (JSONException e) {
                        Log.d(TAG, "登录数据错误！");
                        e.printStackTrace();
                        // A failed put drops the whole payload, so the game gets no login message
                        // at all.
                        datas = null;
                    }
                    // The device fields are best-effort: a failure here is logged but keeps the
                    // login fields already added.
                    if(datas != null){
                        try {
                            datas.put("is_native", "1");
                            datas.put("nat_device", "android");
                            datas.put("dev_model", DeviceUtils.getDeviceModel());
                            datas.put("dev_sdk", DeviceUtils.getDeviceSDK());
                            datas.put("dev_version", DeviceUtils.getDeviceAndroidVersion());
                            datas.put("dev_firm", DeviceUtils.getDeviceManufacturer());
                        } catch(JSONException e) {
                            Log.d(TAG, "设备信息数据错误！");
                        }
                    }
                    if(datas != null){
                        sendLoginData = datas;
                        sendToGame(SendKey.login, datas);
                        Log.d(TAG, "LoginResult sendToGame！");
                    }else {
                        Log.d(TAG, "LoginResult sendToGame失败");
                    }

                } else {
                    Log.d(TAG, "平台登录失败！code:" + i);
                }
            }
            @Override
            public void onSwitchAccount(LoginParams loginParams) {
                // Clears the cached login payload because the current account is no longer valid.
                sendLoginData = null;
                //游戏切换账号回调
                Log.d(TAG, "onSwitchAccount，平台切换账号回调!");
                content.showLoadingView();
                // A switch and a logout both send the switchAccount key with no data, so the game
                // handles them the same way and returns to login.
                sendToGame(SendKey.switchAccount, null);
            }

            @Override
            public void onLogout() {
                //游戏登出回调
                //游戏退出登录状态，重新返回到登录界面
                Log.d(TAG, "onLogout，游戏登出回调!");
                content.showLoadingView();
                sendToGame(SendKey.switchAccount, null);
            }

            @Override
            public void onGamePay(Boolean isOpen) {
                //平台充值开关响应回调
                //isGamePay true 充值开关开启   false 充值开关关闭
                Log.d(TAG, "平台充值开关状态：" + isOpen);
                JSONObject datas = null;
                try {
                    datas = new JSONObject();
                    // The boolean switch is sent as an int, for example isOpen true becomes
                    // {"isGamePay":1}.
                    if (isOpen) {
                        datas.put("isGamePay", 1);
                    } else {
                        datas.put("isGamePay", 0);
                    }
                } catch (JSONException e) {
                    Log.d(TAG, e.getMessage());
                }
                if(datas != null){
                    sendToGame(SendKey.chargeopen, datas);
                }
            }

            @Override
            public void onPayResult(int i, String s) {
                //平台充值结果回调
                JSONObject datas = null;
                try {
                    datas = new JSONObject();
                    // The game sees a binary result: code -996 becomes resCode 1 and any other
                    // code becomes 0, and the message string s is not forwarded.
                    if (i == -996) {
                        datas.put("resCode", 1);
                    }else {
                        datas.put("resCode", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    datas = null;
                }
                if(datas != null){
                    sendToGame(SendKey.pay, datas);
                }
            }

            @Override
            public void onExit() {
                Log.d(TAG, "onExit，退出回调!");
                content.exitGame();
            }
        });

        // A general ad listener is registered after the reward listener; its onError reports an ad
        // that failed to play and gave no reward, as (false, false).
        HTSDK.setAdListener(new HtAdListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String message) {
                adFinishHandler(false, false);
            }
        });
    }


    private static void initAdCall() {
        // Of all the reward-video events, only onReward notifies the game; the other overrides are
        // empty.
        HTSDK.setAdListener(new RewardVideoListener() {

            @Override
            public void onRewardedVideoAdPlayStart(HtAdInfo info) {
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError error, HtAdInfo info) {
            }

            @Override
            public void onRewardedVideoAdPlayEnd(HtAdInfo info) {
            }

            @Override
            public void onRewardedVideoAdPlayClicked(HtAdInfo info) {
            }

            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdFailed(AdError error) {
            }

            @Override
            public void onRewardedVideoAdClosed(HtAdInfo info) {
            }

            @Override
            public void onReward(boolean rewarded, HtAdInfo info) {
                // Both branches report the ad as played and pass the reward flag through, so this
                // equals adFinishHandler(true, rewarded).
                if(!rewarded){
                    adFinishHandler(true, false);
                }else{
                    adFinishHandler(true, true);
                }

            }
        });
    }

    /**
     * 广告播放完成回调
     * @param isSuccess  是否播放成功
     * @param isAward  是否发奖
     */
    private static void adFinishHandler(Boolean isSuccess, Boolean isAward){
        // Sends {"isSucc":..., "isAward":...} under the ad_show key, the same key the game uses to
        // request an ad, so replies pair with requests by key.
        JSONObject datas = new JSONObject();
        try {
            datas.put("isSucc", isSuccess);
            datas.put("isAward", isAward);
        } catch (JSONException e) {
        }
        sendToGame(SendKey.ad_show, datas);
    }

    /**
     * 登录行为
     */
    private static void loginHandler(){
        DorratiaOpenSDK.getInstance().login(content);
    }

    /**
     * 清除缓存
     */
    private static void cleanCache(){
        Log.d(TAG, "清除缓存!");
        // Deletes the local resource root used by UpdateProxy, then confirms to the game with
        // {"clean":"OK!"}.
        FileUnit.deleteFile(UpdateProxy.rootPath);
        JSONObject datas = new JSONObject();
        try {
            datas.put("clean", "OK!");
            sendToGame(SendKey.clean, datas);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * egretNative设置外部调用接口列表
     * Listening Game Message
     * @param egretNative
     */
    public static void nativeListenerEvent(EgretNativeAndroid egretNative, Boolean isNormal){
        // Both fields are stored even when the runtime is null, so sendToGame then refuses to
        // send.
        GameSdkUtils.egretNative = egretNative;
        GameSdkUtils.isNormal = isNormal;
        if(egretNative == null){
            Log.d(TAG, "egretNative为空，监听事件错误！");
            return;
        }
        // The game's main channel: each message is parsed as {"key":string, "data":object?}; a
        // missing or non-string key, or malformed JSON, is logged and dropped.
        egretNative.setExternalInterface(SEND_TO_NATIVE, new INativePlayer.INativeInterface(){
            @Override
            public void callback(String msgStr) {
                try {
                    JSONObject msgObj = new JSONObject(msgStr);
                    String key = msgObj.getString("key");
                    JSONObject data = null;
                    // data is optional, so handlers called below may receive null and must check
                    // for it.
                    if(msgObj.has("data")){
                        data = msgObj.getJSONObject("data");
                    }
                    receiveGameMsgHandler(key, data);
                } catch (JSONException e) {
                    Log.d(RECEIVE_TAG, "接收游戏信息数据格式错误！" + msgStr);
                }
            }
        });

        // Cache data from the game is written on a new thread, one per message, so the Egret
        // callback is not blocked by file I/O; null messages are ignored.
        GameSdkUtils.egretNative.setExternalInterface(SEND_TO_SAVE, new INativePlayer.INativeInterface(){
            @Override
            public void callback(final String msgStr) {
                if(msgStr != null){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            UpdateProxy.saveCacheData(msgStr);
                        }
                    }).start();

                }
            }
        });

        // The three @-prefixed channels are runtime state and error events that are only logged.
        egretNative.setExternalInterface("@onState", new INativePlayer.INativeInterface(){
            @Override
            public void callback(String msgStr) {
                // onState Event
                Log.e(TAG, "Get @onState: "+msgStr);
            }
        });

        egretNative.setExternalInterface("@onError", new INativePlayer.INativeInterface(){
            @Override
            public void callback(String msgStr) {
                // onError Event
                Log.e(TAG, "Get @onError: "+msgStr);
            }
        });

        egretNative.setExternalInterface("@onJSError", new INativePlayer.INativeInterface(){
            @Override
            public void callback(String msgStr) {
                // onJSError Event
                Log.e(TAG, "Get @onJSError: "+msgStr);
            }
        });
    }


    /**
     * 发送数据给游戏
     * @param key
     * @param data
     */
    public static void sendToGame(String key, JSONObject data){
        // Without a runtime from nativeListenerEvent, messages are dropped and only logged, not
        // queued.
        if(egretNative == null){
            Log.d(SEND_TAG, "egretNative为空，发送信息失败！");
            return;
        }
        if(key == null || key.equals("")){
            Log.d(SEND_TAG, "发送数据key为空！");
            return;
        }
        String jsonString = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", key);
            // A null data gives an envelope with just the key; for example
            // sendToGame(SendKey.switchAccount, null) sends {"key":<switchAccount key>}.
            if(data != null){
                jsonObject.put("data", data);
            }
            jsonString = jsonObject.toString();
        }catch(Exception e){
            Log.d(SEND_TAG, "json对象toString()错误！");
        }
        if(jsonString != null){
            // Delivered to the game through the sendToJS interface; nothing is sent if
            // serialisation failed.
            egretNative.callExternalInterface(SEND_TO_JS, jsonString);
        }
    }

    /**
     * 接受游戏发来消息处理行为
     * @param key
     * @param datas
     */
    private static void receiveGameMsgHandler(String key, JSONObject datas){
        Log.d(RECEIVE_TAG, "接收游戏信息key" + key);
        if(key == null || key.equals("")){
            Log.d(RECEIVE_TAG, "接收游戏信息key错误！");
            return;
        }
        // Keys are matched in order against SendKey constants; an unknown key falls through every
        // branch and is ignored without any log.
        if(key.equals(SendKey.login)){// 登录行为
            if(htOpenSDK_Inited){
                DorratiaOpenSDK.getInstance().login(content);
            }else {
                // Deferred login: onInitResult starts it once htOpenSDK_Inited is set, so a login
                // request sent before init finishes is not lost.
                reqLogin = true;
            }
        } else if(key.equals(SendKey.pay)){
            gamePay(datas);
        } else if(key.equals(SendKey.chargeopen)){
            DorratiaOpenSDK.getInstance().isGamePay();
        } else if(key.equals(SendKey.clean)){// 清楚缓存行为
            cleanCache();
        } else if(key.equals(SendKey.switchAccount)){// 切换账号行为
            // A game-initiated switchAccount just opens the SDK login again.
            DorratiaOpenSDK.getInstance().login(content);
            Log.d(TAG, "switchAccount");
        } else if(key.equals(SendKey.gamereport)){
            gameReport(datas);
        } else if(key.equals(SendKey.cache_setup)){
            UpdateProxy.cacheSetup(datas);
        } else if(key.equals(SendKey.res_update)){
            UpdateProxy.updateRes(datas);
        } else if(key.equals(SendKey.eventreport)){
            eventReport(datas);
        } else if(key.equals(SendKey.ad_show)){
            playAd(datas);
        } else if(key.equals(SendKey.add_group)){
            joinQQGroup(datas);
        }else if(key.equals(SendKey.gameOut)){
            gameOut();
        }
    }

    public static void gameOut(){
        try{
            // Ends the whole process with status 0, with no cleanup of SDK state.
            System.exit(0);
            Log.d(SEND_TAG, "gameOut！");
        }catch (Exception e){

        }
    }

    /**
     * 增加Q群
     * @param datas
     * @return
     */
    private static boolean joinQQGroup(JSONObject datas){
        String key;
        try {
            // The group key must be a string under "key" in data; otherwise this returns false
            // without starting anything.
            key = datas.getString("key");
        } catch (JSONException e) {
            Log.d(TAG, "qq群key解析失败");
            return false;
        }
        Intent intent = new Intent();
        // The key is appended without encoding onto a fixed deep-link prefix; if no app handles
        // the link, startActivity throws and this returns false.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            content.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 打开广告
     * @param datas
     */
    private static void playAd(JSONObject datas){
        String tag = "";
        String uid = "";
        // Both tag and uid are required: if either read fails, tag is reset to empty and no ad is
        // shown. For example, {"tag":"t1"} without uid shows nothing.
        try {
            tag =  datas.getString("tag");
            uid = datas.getString("uid");
        } catch (JSONException e) {
            tag = "";
        }
        if(tag.isEmpty()){
            return;
        }
        // The result comes back later through the reward or error listeners, which send ad_show to
        // the game.
        HTSDK.showAd(content, tag, uid);
    }

    /**
     * 游戏数据上报
     * @param datas
     */
    private static void gameReport(JSONObject datas){
        // Expects {"type":int, "paramData":{areaId, areaName, roleId, roleName, roleLevel,
        // vipGrade, moneyNum, rolePower}}.
        if(datas == null){
            Log.d(TAG, "游戏上报数据错误!");
            return;
        }
        try {
            RoleInfo roleInfo = new RoleInfo();
            int roleInfoType = datas.getInt("type");
            JSONObject roleInfoDatas = datas.getJSONObject("paramData");
            // Needs loginDatas from a prior login; if it is missing, the exception is caught below
            // and nothing is reported.
            roleInfo.setOpenId(loginDatas.getOpenId());
            roleInfo.setSnOpenId(loginDatas.getSnOpenId());
            roleInfo.setAreaId(roleInfoDatas.getString("areaId"));
            // areaName arrives URL-encoded from the game and is decoded as UTF-8; only this field
            // is decoded.
            roleInfo.setAreaName(URLDecoder.decode(roleInfoDatas.getString("areaName"), "utf-8"));
            roleInfo.setRoleId(roleInfoDatas.getString("roleId"));
            roleInfo.setRoleName(roleInfoDatas.getString("roleName"));
            roleInfo.setRoleLevel(roleInfoDatas.getInt("roleLevel"));
            roleInfo.setVipGrade(roleInfoDatas.getInt("vipGrade"));
            roleInfo.setMoneyNum(roleInfoDatas.getInt("moneyNum"));
            roleInfo.setRolePower(roleInfoDatas.getInt("rolePower"));
            // The create time is the moment of reporting on the device, not a value sent by the
            // game.
            roleInfo.setCreateTime(new Date(System.currentTimeMillis()));
            DorratiaOpenSDK.getInstance().report(content,roleInfoType,roleInfo);
            Log.e(TAG, roleInfoType + "数据上报,角色等级:" + roleInfo.getRoleLevel());
        }catch (Exception e){
            Log.e(TAG, "数据上报异常：" + e.getMessage());
        }
    }


    /**
     * 事件打点
     * @param datas
     */
    public static void eventReport(JSONObject datas){
        if(datas == null){
            Log.d(TAG, "事件打点数据错误!");
            return;
        }
        try {
            String type = datas.getString("type");
            String key = datas.getString("key");
            // Forwards the type and key strings with the fourth argument as null.
            DorratiaOpenSDK.getInstance().gameEventReport(content, type, key, null);
        }catch(Exception e){
            Log.e(TAG, "事件打点异常：" + e.getMessage());
        }
    }


    /**
     * 充值订单
     * @param data
     */
    private static void gamePay(JSONObject data){
        if(data == null){
            Log.d(TAG, "充值订单数据错误!");
            return;
        }
        // Builds a pay order from flat fields in data together with the open ids of the current
        // login.
        PayOrder po = null;
        try{
            po = new PayOrder();
            po.setOpenId(loginDatas.getOpenId());
            po.setSnOpenId(loginDatas.getSnOpenId());
            po.setAreaId(data.getString("areaId"));
            po.setAreaName(data.getString("areaName"));
            po.setRoleId(data.getString("roleId"));
            po.setRoleName(data.getString("roleName"));
            po.setRoleLevel(data.getInt("roleLevel"));
            // vipGrade is read as a string and parsed to an int, while roleLevel, amount and
            // timestamp are read as JSON ints.
            po.setVipGrade(Integer.valueOf(data.getString("vipGrade")));
            po.setProductId(data.getString("productId"));
            po.setProductName(data.getString("productName"));
            po.setProductDescribe(data.getString("productDescribe"));
            po.setGameOrderNo(data.getString("gameOrderNo"));
            po.setAmount(data.getInt("amount"));
            po.setExtension(data.getString("extension"));
            po.setTimestamp(data.getInt("timestamp"));
            po.setSign(data.getString("sign"));
        }catch (JSONException e){
            Log.e(TAG, e.getMessage());
            po = null;
        }
        // The outcome comes back asynchronously through onPayResult as a pay message.
        if(po != null){
            DorratiaOpenSDK.getInstance().pay(content, po);
        }
    }

    /**
     * 发送内存信息给游戏
     */
    public static void sendMemoryToGame(JSONObject memory){
        // Forwards the memory object to the game unchanged under the memoryToGame key.
        sendToGame(SendKey.memoryToGame, memory);
    }
}
