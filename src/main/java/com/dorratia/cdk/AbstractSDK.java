/*
 * A base class for a game channel SDK adapter: it keeps the game's identity keys in static fields,
 * builds backend URLs from them, and posts JSON to the backend for login verification, order
 * creation, channel parameters, device info and a pay switch. Channel behaviour comes from
 * subclasses, which override the empty hooks such as applicationImplement, init, toPay, logout and
 * the activity lifecycle methods. The expected order is onApplication first (stores keys, loads
 * the event JSON asset, starts Bugly if present), then onCreate (reads or fetches the OAID), then
 * a channel login that ends in loginSuccess. The openId and snOpenId from that login are kept for
 * later pay() calls. Results reach the game through the static dorratiaCallback, using a fixed
 * negative code for each outcome.
 */
package com.dorratia.cdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dorratia.cdk.http.OkHttpUtils;
import com.dorratia.cdk.util.IMEIUtil;
import com.dorratia.cdk.util.MacUtils;
import com.caltetro.oaid.OaidManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.Map;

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
 * SDK初始化相关
 */
public class AbstractSDK {
    /**
     * Prefix used by every log call in this class.
     */
    protected static final String TAG = "[DorratiaOpenSDK]";
    /**
     * Endpoint paths. Each is appended to the base URL chosen by getMainUrl and then followed by
     * the key path segments added in the matching get...Url helper.
     */
    private static final String LOGIN_URL = "/login/index";
    private static final String PARAMS_URL = "/login/params";
    private static final String ORDER_URL = "/pay/create";
    private static final String DEVICE_INFO_URL = "/issueExt/addDeviceInfo";
    private static final String IS_GAMEPAY_URL = "/ext/getIsGamePay";
    /**
     * Base used when isNormal is true; MAIN_URL_TEST is used otherwise. Both are read at the
     * moment a URL is built.
     */
    private static String MAIN_URL = "https://api.sdk-service.example";
    private static String MAIN_URL_TEST = "https://api-dev.sdk-service.example";
    /**
     * true 为正式环境，false 为测试环境
     */
    public static boolean isNormal = false;
    /**
     * Nothing in this class assigns it. Every reporting helper checks it for null first, so while
     * it is unset, results are not delivered anywhere.
     */
    protected static DorratiaCallback dorratiaCallback;
    /**
     * 游戏id
     */
    protected static Integer gameId;
    /**
     * These keys are static, so they are shared by all instances. They become both JSON body
     * fields and URL path segments. snKey can be replaced by loginSuccess when the server returns
     * a new one.
     */
    protected static String zoneKey;
    protected static String snKey;
    protected static String tsKey;
    /**
     * 扩展参数
     */
    protected static Map params;
    /**
     * Stored by the seven-argument onApplication and left null by the shorter overloads.
     */
    protected static Integer appId;
    /**
     * Filled from the login verification response. pay() uses these as the fallback when a
     * PayOrder leaves its own ids empty, and addDeviceInfo sends openId.
     */
    protected static String openId;
    protected static String snOpenId;
    /**
     * Sent as snExtension in every order request. It stays null unless setSnExtJson is called
     * before pay().
     */
    private JSONObject snExtJson;
    /**
     * Set only by onApplication. onCreate and addDeviceInfo pass it on as the context, so
     * onApplication has to run before them.
     */
    private Application application;
    /**
     * Starts empty. getOaid fills it either from shared preferences or later from the OaidManager
     * listener, and addDeviceInfo sends whatever value it holds at call time.
     */
    private String OAID = "";

    /**
     * （必须实现）初始化数据，设置渠道id
     */
    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey) {
        // The shorter overloads all end up in the seven-argument version, passing null for any
        // tsKey, appId or params they do not take.
        onApplication(application, gameId, zoneKey, snKey, null, null);
    }

    /**
     * （可选实现）初始化数据，设置渠道id
     */
    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey, String tsKey) {
        onApplication(application, gameId, zoneKey, snKey, tsKey, null);
    }

    /**
     * （可选实现）初始化数据，设置渠道id
     *
     * @param params      扩展参数
     */
    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey, Map<String, Object> params) {
        onApplication(application, gameId, zoneKey, snKey, null, params);
    }

    /**
     * （可选实现）初始化数据，设置渠道id
     *
     * @param params      扩展参数
     */
    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey, String tsKey, Map<String, Object> params) {
        onApplication(application, gameId, zoneKey, snKey, tsKey, null, params);
    }

    /**
     * （可选实现）初始化数据，设置渠道id
     *
     * @param params      扩展参数
     */
    public void onApplication(Application application, Integer gameId, String zoneKey,
                              String snKey, String tsKey, Integer appId, Map<String, Object> params) {
        // The key fields are static, so assigning them through this writes class-wide state. A
        // second call replaces the keys used by every later request.
        this.application = application;
        this.gameId = gameId;
        this.zoneKey = zoneKey;
        this.snKey = snKey;
        this.tsKey = tsKey;
        this.appId = appId;
        this.params = params;
        // An exception in any step is logged and swallowed, and the rest of the try is skipped.
        // For example, if the asset load throws, applicationImplement and the Bugly setup never
        // run.
        try {
            EventJsonUtil.loadJSONFromAsset(application);
            applicationImplement(application);
            // Crash reporting is started only when the Bugly class can be loaded, which lets
            // builds without that library still initialise.
            if (isBugly()) {
                //bugly
                CrashReport.initCrashReport(application.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            }
        } catch (Exception e) {
            Log.e(TAG, "onApplication error------>" + e.getMessage());
        }
    }

    /**
     * （必须实现）
     */
    protected void applicationImplement(Application application) {
    }

    /**
     * Probes the classpath by reflection. It returns false and logs a notice when the class is
     * absent instead of letting the error escape.
     */
    public boolean isBugly() {
        try {
            Class.forName("com.tencent.bugly.crashreport.CrashReport");
            return true;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "不初始化Bugly");
            return false;
        }
    }

    /**
     * 游戏运行环境，用于设置是否正式版还是测试版
     *
     * @param isRelease false 为测试版，true为正式版
     */
    public void setEnvironmentRelease(boolean isRelease) {
        // Writes the static flag, so it switches the base URL of every request built afterwards.
        // Requests already sent keep the URL they were built with.
        this.isNormal = isRelease;
    }

    /**
     * （必须实现）
     *
     * @param activity
     * @param callback
     */
    public void init(Activity activity, DorratiaCallback callback) {

    }

    /**
     * （已实现）
     * 登录
     *
     * @param activity
     */
    public void login(Activity activity) {
        // Only logs the current environment here. A subclass overrides this to start the channel's
        // own login.
        Log.d(TAG, "环境：" + isNormal);
    }

    /**
     * 支付
     *
     * @param context
     * @param payOrder
     */
    public void pay(final Activity context, final PayOrder payOrder) {
        // Builds the order body. When the order's openId or snOpenId is null or empty, the values
        // stored by loginSuccess are used instead.
        JSONObject object = new JSONObject();
        try {
            object.put("gameId", gameId);
            object.put("zoneKey", zoneKey);
            object.put("snKey", snKey);
            object.put("tsKey", tsKey);
            object.put("openId", TextUtils.isEmpty(payOrder.getOpenId()) ? openId : payOrder.getOpenId());
            object.put("snOpenId", TextUtils.isEmpty(payOrder.getSnOpenId()) ? snOpenId : payOrder.getSnOpenId());
            object.put("areaId", payOrder.getAreaId());
            object.put("areaName", payOrder.getAreaName());
            // familyId and familyName are sent only when they are non-null and non-empty, and
            // rolePower only when it is non-null. For the other fields, org.json drops the key
            // whenever the getter returns null.
            if (payOrder.getFamilyId() != null) {
                if (!"".equals(payOrder.getFamilyId())) {
                    object.put("familyId", payOrder.getFamilyId());
                }
            }
            if (payOrder.getFamilyName() != null) {
                if (!"".equals(payOrder.getFamilyName())) {
                    object.put("familyName", payOrder.getFamilyName());
                }
            }
            object.put("roleId", payOrder.getRoleId());
            object.put("roleName", payOrder.getRoleName());
            object.put("roleLevel", payOrder.getRoleLevel());
            object.put("vipGrade", payOrder.getVipGrade());
            if (payOrder.getRolePower() != null) {
                object.put("rolePower", payOrder.getRolePower());
            }
            object.put("zk", payOrder.getZk());
            object.put("productId", payOrder.getProductId());
            object.put("productName", payOrder.getProductName());
            object.put("productDescribe", payOrder.getProductDescribe());
            object.put("gameOrderNo", payOrder.getGameOrderNo());
            object.put("amount", payOrder.getAmount());
            object.put("extension", payOrder.getExtension());
            object.put("snExtension", getSnExtJson());
            object.put("timestamp", payOrder.getTimestamp());
            object.put("sign", payOrder.getSign());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The order goes to the create endpoint asynchronously, and pay() returns before any
        // result arrives.
        OkHttpUtils.builder().url(getOrderUrl()).addJson(object).post().async(new OkHttpUtils.ICallBack() {
            @Override
            public void onSuccessful(Call call, String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // Only code 0 counts as success. Its data object is handed to toPay on the
                    // activity's UI thread, so the channel's pay screen starts there whichever
                    // thread runs this callback.
                    if (resultJson.has("code") && resultJson.getInt("code") == 0) {
                        final JSONObject data = resultJson.getJSONObject("data");
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toPay(context, data, payOrder);
                            }
                        });
                    } else if (dorratiaCallback != null) {
                        dorratiaCallback.onPayResult(-995, resultJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "pay onResponse JSONException------>" + e.getMessage());
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.e(TAG, "pay onResponse Exception------>" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, String message) {
                // A transport failure is reported with the same -995 code as a server-side
                // rejection.
                Log.e(TAG, "接口请求支付失败------>" + message);
                if (dorratiaCallback != null) {
                    dorratiaCallback.onPayResult(-995, message);
                }
            }
        });
    }

    /**
     * （必须实现）
     *
     * @param activity
     * @param platformArgs
     * @param payOrder
     */
    protected void toPay(Activity activity, JSONObject platformArgs, PayOrder payOrder) {

    }

    /**
     * 角色上传，可不实现
     */
    public void report(Activity activity, int reportType, RoleInfo roleInfo) {

    }

    /**
     * 事件上报，可不实现，要求的渠道可根据渠道需求实现
     */
    public void gameEventReport(Activity activity, String eventName, String value, String value2) {

    }

    /**
     * 事件上报，可不实现，要求的渠道可根据渠道需求实现
     */
    public void gameEventReport(Activity activity, EventInfo eventInfo, RoleInfo roleInfo) {

    }

    /**
     * Empty hook. A subclass that shows an exit dialog can report the outcome through
     * onExitHtCall.
     */
    public void exit(Activity activity) {
    }

    /**
     * 返回键
     */
    public void onBackPressed(Activity activity) {

    }

    /**
     * （必须实现）
     */
    public void logout(Activity activity) {

    }

    /**
     * onCreate()
     *
     * @param activity
     * @param savedInstanceState
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Starts the OAID lookup using the application stored by onApplication, not the activity
        // passed in.
        getOaid(application);
    }

    /**
     * onStart()
     */
    public void onStart(Activity activity) {

    }


    /**
     * onResume()
     */
    public void onResume(Activity activity) {

    }

    /**
     * onPause()
     */
    public void onPause(Activity activity) {

    }

    /**
     * onStop()
     */
    public void onStop(Activity activity) {

    }

    /**
     * onRestart()
     */
    public void onRestart(Activity activity) {

    }

    /**
     * onDestroy()
     */
    public void onDestroy(Activity activity) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    protected void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * onKeyDown
     *
     * @param activity
     * @param keyCode
     * @param event
     */
    public void onKeyDown(Activity activity, int keyCode, KeyEvent event) {

    }

    /**
     * dispatchTouchEvent
     *
     * @param event
     */
    public void dispatchTouchEvent(MotionEvent event) {

    }

    /**
     * onWindowFocusChanged
     *
     * @param activity
     * @param hasFocus
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    /**
     * 初始化回调
     */
    public void initHtCallSuc() {
        // Init outcomes use code 0 for success and -1 for failure, the latter carrying the given
        // message.
        if (dorratiaCallback != null) {
            dorratiaCallback.onInitResult(0, "初始化成功");
        }
    }

    public void initHtCallFail(String errorStr) {
        if (dorratiaCallback != null) {
            dorratiaCallback.onInitResult(-1, errorStr);
        }
    }

    /**
     * 各渠道登录返回后需要请求服务端接口验证，然后返回数据
     *
     * @param data 渠道登录数据
     */
    protected void loginSuccess(JSONObject data) {
        // A plain login, so failures are reported and success goes to onLoginResult rather than
        // onSwitchAccount.
        loginSuccess(data,false);
    }

    /**
     * 各渠道登录返回后需要请求服务端接口验证，然后返回数据
     *
     * @param data 渠道登录数据
     * @param isSwitchAccount 是否切换账号的，如果切换就传true，不然就传false
     */
    protected void loginSuccess(JSONObject data, final boolean isSwitchAccount) {
        // A null argument is replaced with an empty object so the common keys can still be added.
        // A non-null object from the caller is modified in place.
        if (data == null) {
            data = new JSONObject();
        }
        try {
            // addCommonJson writes gameId, the three keys and the system string into data itself
            // and returns that same object.
            JSONObject object = addCommonJson(data);
            OkHttpUtils.builder().url(getLoginUrl()).addJson(object).post().async(new OkHttpUtils.ICallBack() {
                @Override
                public void onSuccessful(Call call, String result) {
                    Log.i(TAG, "请求验证登录完成");
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        // A missing code throws JSONException here, which falls through to the
                        // catch below and reports a failed login.
                        if (resultJson.getInt("code") == 0) {
                            Log.i(TAG, "请求验证登录成功");
                            resultJson.put("msg", "登录成功");
                            if (resultJson.has("data")) {
                                // openId and snOpenId are stored through the DorratiaOpenSDK
                                // singleton before the callback fires, so a later pay() can fall
                                // back to them when PayOrder leaves them empty.
                                if (resultJson.getJSONObject("data").has("openId")) {
                                    //保存平台返回的openId
                                    DorratiaOpenSDK.getInstance().setOpenId(resultJson.getJSONObject("data").getString("openId"));
                                }
                                if (resultJson.getJSONObject("data").has("snOpenId")) {
                                    DorratiaOpenSDK.getInstance().setSnOpenId(resultJson.getJSONObject("data").getString("snOpenId"));
                                }
                                if (dorratiaCallback != null) {
                                    LoginParams loginParams = new LoginParams();
                                    // The has checks above only guard storage. If openId or
                                    // snOpenId is absent, getString throws, and the catch reports
                                    // a failure even though code was 0.
                                    loginParams.setOpenId(resultJson.getJSONObject("data").getString("openId"));
                                    loginParams.setSnOpenId(resultJson.getJSONObject("data").getString("snOpenId"));
                                    // An absent timestamp becomes 0 and an absent sign becomes an
                                    // empty string.
                                    loginParams.setTimestamp(resultJson.getJSONObject("data").optInt("timestamp",0));
                                    loginParams.setSign(resultJson.getJSONObject("data").optString("sign",""));
                                    // snUserInfoJson is a JSON string nested inside data. A
                                    // non-empty snKey inside it replaces the static snKey, which
                                    // changes that segment in every later URL and request body.
                                    String snUserInfoJson = resultJson.getJSONObject("data").optString("snUserInfoJson","");
                                    if (!TextUtils.isEmpty(snUserInfoJson)){
                                        try {
                                            JSONObject snJson = new JSONObject(snUserInfoJson);
                                            String snKeyValue = snJson.optString("snKey","");
                                            if (!TextUtils.isEmpty(snKeyValue)){
                                                snKey = snKeyValue;
                                            }
                                        }catch (Exception e){
                                            // 解析失败时保留原有snKey
                                        }
                                    }
                                    loginParams.setSnUserInfoJson(snUserInfoJson);
                                    // When switching accounts, the result goes to onSwitchAccount
                                    // instead of the normal login success callback.
                                    if (!isSwitchAccount) {
                                        loginHtCallSuc(loginParams);
                                    }else {
                                        dorratiaCallback.onSwitchAccount(loginParams);
                                    }
                                    // Returning here skips the failure report below. Success needs
                                    // code 0, a data object and a non-null dorratiaCallback.
                                    return;
                                }
                            }
                        }
                        // Reached when code is non-zero, data is missing, or the callback is null.
                        // Failure is reported only for a normal login, so a failed account switch
                        // produces no callback.
                        if (dorratiaCallback != null) {
                            if (!isSwitchAccount) {
                                loginHtCallFail(String.format("平台登录失败：%s", result));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (dorratiaCallback != null) {
                            if (!isSwitchAccount) {
                                loginHtCallFail(String.format("平台登录失败：%s", e.getMessage()));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call call, String message) {
                    Log.e(TAG, "请求验证登录失败------>" + message);
                    if (dorratiaCallback != null) {
                        if (!isSwitchAccount) {
                            loginHtCallFail(String.format("平台登录失败：%s", message));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (dorratiaCallback != null) {
                if (!isSwitchAccount) {
                    loginHtCallFail(String.format("平台登录失败：%s", e.getMessage()));
                }
            }
        }
    }

    /**
     * Uses its own OkHttpClient instead of OkHttpUtils. The body carries no tsKey, but the URL
     * from getParamsUrl still includes it. The callback is called on every path, so it must not be
     * null.
     */
    protected void getParams(final IParamsCallback callback) {
        //okhttp
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gameId", gameId);
            jsonObject.put("zoneKey", zoneKey);
            jsonObject.put("snKey", snKey);
            // The system string joins brand, model and release with "|". For example, brand
            // google, model Pixel 7 and release 14 give "google|Pixel 7|14".
            jsonObject.put("system", new StringBuffer().append(Build.BRAND).append("|").append(Build.MODEL).append("|").append(Build.VERSION.RELEASE).toString());
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(mediaType, String.valueOf(jsonObject));
            Request request = new Request.Builder().url(getParamsUrl()).post(body).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    Log.e(TAG, "请求渠道参数失败------>" + e.getMessage());
                    callback.fail();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    Log.i(TAG, "请求渠道参数完成");
                    // Reads the whole body as a string. An IOException here propagates to OkHttp
                    // rather than reaching callback.fail().
                    String result = response.body().string();
                    try {
                        JSONObject json = new JSONObject(result);
                        // success is called only when code is 0 and data is present. Every other
                        // reply, including malformed JSON, leads to exactly one fail call.
                        if (json.getInt("code") == 0) {
                            Log.i(TAG, "请求渠道参数成功");
                            if (json.has("data")) {
                                callback.success(json.getJSONObject("data"));
                                return;
                            }
                        }
                        callback.fail();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.fail();
                    }
                }
            });//异步请求
        } catch (Exception e) {
            e.printStackTrace();
            callback.fail();
        }
    }

    /**
     * Like the other setters here, this writes a static field, so it affects requests from every
     * instance from then on.
     */
    public void setParams(Map params) {
        this.params = params;
    }

    public Map getParams() {
        return params;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public Integer getGameId() {
        return gameId;
    }

    public void setZoneKey(String zoneKey) {
        this.zoneKey = zoneKey;
    }

    public String getZoneKey() {
        return zoneKey;
    }

    public void setSnKey(String snKey) {
        this.snKey = snKey;
    }

    public String getSnKey() {
        return snKey;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setSnOpenId(String snOpenId) {
        this.snOpenId = snOpenId;
    }

    public String getSnOpenId() {
        return snOpenId;
    }

    /**
     * Must be called before pay() for the value to be included in that order request.
     */
    public void setSnExtJson(JSONObject snExtJson) {
        this.snExtJson = snExtJson;
    }

    public JSONObject getSnExtJson() {
        return snExtJson;
    }

    public void setTsKey(String tsKey) {
        this.tsKey = tsKey;
    }

    public String getTsKey() {
        return tsKey;
    }

    /**
     * Login outcomes use -998 for cancel, -997 for success and -999 for failure. Only success
     * passes the login parameters; the other two pass null.
     */
    public void loginHtCallCancel(String errorStr) {
        if (dorratiaCallback != null) {
            dorratiaCallback.onLoginResult(-998, null);
        }
    }

    public void loginHtCallSuc(LoginParams params) {
        if (dorratiaCallback != null) {
            dorratiaCallback.onLoginResult(-997, params);
        }
    }

    public void loginHtCallFail(String errorStr) {
        if (dorratiaCallback != null) {
            dorratiaCallback.onLoginResult(-999, null);
        }
    }

    /**
     * Pay outcomes use -996 for success, -995 for failure and -994 for cancel, each with its
     * message.
     */
    public void payHtCallSuc(String msg) {
        if (dorratiaCallback != null) {
            dorratiaCallback.onPayResult(-996, msg);
        }
    }

    public void payHtCallFail(String errorStr) {
        if (dorratiaCallback != null) {
            dorratiaCallback.onPayResult(-995, errorStr);
        }
    }

    public void payHtCallCancel(String errorStr) {
        if (dorratiaCallback != null) {
            dorratiaCallback.onPayResult(-994, errorStr);
        }
    }

    public void onLogoutHtCall() {
        if (dorratiaCallback != null) {
            dorratiaCallback.onLogout();
        }
    }

    public void onExitHtCall() {
        if (dorratiaCallback != null) {
            dorratiaCallback.onExit();
        }
    }

    private String getLoginUrl() {
        String url = getMainUrl() + LOGIN_URL;
        Log.d(TAG, url);
        // Each non-null key adds one path segment, and null keys are skipped. For example, gameId
        // 12, snKey "a", zoneKey null and tsKey "t" give base + "/login/index/12/a/t", so a
        // missing key shifts the later segments left.
        return url + (gameId == null ? "" : "/" + gameId) + (snKey == null ? "" : "/" + snKey)
                + (zoneKey == null ? "" : "/" + zoneKey) + (tsKey == null ? "" : "/" + tsKey);
    }

    private String getParamsUrl() {
        String url = getMainUrl() + PARAMS_URL;
        Log.d(TAG, url);
        return url + (gameId == null ? "" : "/" + gameId) + (snKey == null ? "" : "/" + snKey)
                + (zoneKey == null ? "" : "/" + zoneKey) + (tsKey == null ? "" : "/" + tsKey);
    }

    private String getOrderUrl() {
        String url = getMainUrl() + ORDER_URL;
        Log.d(TAG, url);
        return url + (gameId == null ? "" : "/" + gameId) + (snKey == null ? "" : "/" + snKey)
                + (zoneKey == null ? "" : "/" + zoneKey) + (tsKey == null ? "" : "/" + tsKey);
    }

    private String getDeviceInfoUrl() {
        String url = getMainUrl() + DEVICE_INFO_URL;
        Log.d(TAG, url);
        return url + (gameId == null ? "" : "/" + gameId) + (snKey == null ? "" : "/" + snKey)
                + (zoneKey == null ? "" : "/" + zoneKey) + (tsKey == null ? "" : "/" + tsKey);
    }

    private String getIsGamePayUrl() {
        String url = getMainUrl() + IS_GAMEPAY_URL;
        Log.d(TAG, url);
        // This endpoint takes the segments in a different order: snKey, zoneKey, gameId, tsKey.
        return url + (snKey == null ? "" : "/" + snKey) + (zoneKey == null ? "" : "/" + zoneKey)
                + (gameId == null ? "" : "/" + gameId) + (tsKey == null ? "" : "/" + tsKey);
    }

    private String getMainUrl() {
        // Decided per call from the static isNormal flag.
        return isNormal ? MAIN_URL : MAIN_URL_TEST;
    }

    /**
     * Mutates the given object and returns it, so the caller's object and the result are the same
     * instance.
     */
    private JSONObject addCommonJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("gameId", gameId);
        jsonObject.put("zoneKey", zoneKey);
        jsonObject.put("snKey", snKey);
        jsonObject.put("tsKey", tsKey);
        // The same "brand|model|release" string that getParams sends.
        jsonObject.put("system", new StringBuffer().append(Build.BRAND).append("|").append(Build.MODEL).append("|").append(Build.VERSION.RELEASE).toString());
        return jsonObject;
    }

    /**
     * A cached value in preferences is used first. The OAID provider is asked only when that value
     * is empty.
     */
    private void getOaid(Context context) {
        SharedPreferencesUtil preferences = SharedPreferencesUtil.getInstance(context);
        OAID = preferences.getSharedPreference(Constants.OAID_PARM, "").toString();
        if (TextUtils.isEmpty(OAID)) {
            OaidManager oaidManager = OaidManager.getInstance();
            oaidManager.getOaid("", context, new OaidManager.IOaidListener() {
                // The provider answers asynchronously, so OAID can still be empty if addDeviceInfo
                // runs before this listener. A null or empty OAID is stored as an empty string,
                // which leads to a new lookup on the next onCreate.
                public void onOaidSupplied(OaidManager.OaidEntry oaidEntry) {
                    OAID = oaidEntry.getOaid();
                    if (TextUtils.isEmpty(OAID)) {
                        OAID = "";
                    }
                    SharedPreferencesUtil.getInstance(context).put(Constants.OAID_PARM, OAID);
                }
            });
        }
    }

    /**
     * Gathers OAID, MAC and IMEI/MEID. The upload is skipped only when all three are empty, so any
     * single identifier is enough to send.
     */
    protected void addDeviceInfo() {
        String macAddress = MacUtils.getMacAddress(application);
        String imeiOrMeid = IMEIUtil.getImeiOrMeid(application, 0);
        if (TextUtils.isEmpty(OAID) && TextUtils.isEmpty(macAddress) && TextUtils.isEmpty(imeiOrMeid)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // openId is whatever loginSuccess stored. It is null if this runs before a successful
            // login.
            jsonObject.put("openId", getOpenId());
            jsonObject.put("oaid", OAID);
            jsonObject.put("mac", macAddress);
            jsonObject.put("imei", imeiOrMeid);
            JSONObject object = addCommonJson(jsonObject);
            // The reply is only logged. Neither success nor failure reaches dorratiaCallback.
            OkHttpUtils.builder().url(getDeviceInfoUrl()).addJson(object).post().async(new OkHttpUtils.ICallBack() {
                public void onSuccessful(Call call, String result) {
                    Log.i(TAG,"上传参数完成");
                }

                public void onFailure(Call call, String message) {
                    Log.e(TAG,"上传参数失败------>" + message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求支付开关
     */
    public void isGamePay() {
        // The request body holds only the common keys, and the response decides the boolean given
        // to onGamePay.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject object = addCommonJson(jsonObject);
            OkHttpUtils.builder().url(getIsGamePayUrl()).addJson(object).post().async(new OkHttpUtils.ICallBack() {
                public void onSuccessful(final Call call, String result) {
                    Log.i(TAG, "请求支付开关成功：" + result);
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        // onGamePay(false) is sent only when code is 0 and data.isGamePay equals
                        // 1. Every other case sends true, including another isGamePay value,
                        // missing fields, bad JSON, transport failure and request build errors.
                        if (resultJson.getInt("code") == 0 && resultJson.has("data") && resultJson.getJSONObject("data").has("isGamePay") && resultJson.getJSONObject("data").getInt("isGamePay") == 1) {
                            //支付开放
                            if (dorratiaCallback != null) {
                                dorratiaCallback.onGamePay(false);
                            }
                        } else {
                            //支付关闭
                            if (dorratiaCallback != null) {
                                dorratiaCallback.onGamePay(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (dorratiaCallback != null) {
                            dorratiaCallback.onGamePay(true);
                        }
                    }
                }

                public void onFailure(Call call, String message) {
                    Log.e(TAG, "请求支付开关失败------>" + message);
                    if (dorratiaCallback != null) {
                        dorratiaCallback.onGamePay(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (dorratiaCallback != null) {
                dorratiaCallback.onGamePay(true);
            }
        }
    }
}
