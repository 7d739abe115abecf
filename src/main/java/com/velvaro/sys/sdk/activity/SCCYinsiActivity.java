/*
 * Shows a one-time consent dialog before the game starts and then hands off to the game activity
 * named in the game config. onCreate builds the hidden dialog and fills its text. It then checks
 * the "isfirstYS" flag in the "scc_yinsi_info" preferences: once that flag is false, the game
 * starts at once. Otherwise YSHttpTask posts the channel and game ids to a policy endpoint, and
 * only a reply whose "data" is "0" makes the dialog visible; every other outcome opens the game.
 * Agreeing clears the flag and opens the game, while back or disagree end the whole process.
 */
package com.velvaro.sys.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.velvaro.sys.sdk.ShunChenCenterSDK;
import com.velvaro.sys.sdk.http.SCCHttpListener;
import com.velvaro.sys.sdk.utils.ResourceUtils;
import com.velvaro.sys.sdk.utils.SCCUIUtils;
import com.velvaro.sys.sdk.utils.SCC_GameConfigUtil;
import com.velvaro.sys.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SCCYinsiActivity extends Activity implements View.OnClickListener{


    /**
     * Outer dialog panel; onCreate sizes it from the screen dimensions.
     */
    private LinearLayout scc_activity_yinsi_LL;
    private ImageView scc_activity_yinsi_back;
    private TextView scc_activity_yinsi_tv;
    private LinearLayout scc_activity_yinsi_tv_disagree;
    private LinearLayout scc_activity_yinsi_tv_agree;
    private LinearLayout scc_activity_yinsi_all_ll;
    /**
     * Assigned in onCreate before any click can arrive, and read again by the agree branch of
     * onClick.
     */
    SharedPreferences sp = null;


    /**
     * Builds the consent text with coloured, tappable ranges. The span bounds are fixed character
     * offsets into the appended string, so any edit to the text must move them too.
     * setMovementMethod is needed for the ClickableSpans to receive taps. The final setText at the
     * end hands over the builder with every span applied.
     */
    public void initText(final Context context, TextView yinsi_textview) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("\t\t\t\t为了向你提供即时服务，相关渠道会需要授权相关权限信息，包括但不限于:内容分享等服务，并且需要收集相应设备信息，操作日志等，您可以在\"设置\"中查看、变更、删除个人信息并管理你的授权。请务必审核阅读，充分理解“服务协议\"和“隐私政策\"各条款，可以阅读《服务协议》和《隐私协议》了解详细信息。\n" +
            "\t\t\t\t如你同意,请点击下方的\"同意并继续\"开始接受我们的服务。\n" +
            "\n" +
            "进入游戏时，以下两个权限有助于方便您的游戏体验：\n" +
            "\t1、存储权限：获取后可自动保存您注册的账号密码，以及账号密码截图信息，以避免日后您账号密码的丢失。\n" +
            "\t2、电话权限：获取后可自动识别您的手机号码，使用您的手机号码一键注册，方便快捷。\n" +
            "除以上用处外，不用其他用途，请放心游戏。");
        ClickableSpan serviceCOP = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the service-protocol URL field through an ACTION_VIEW intent, started from
                // the context passed in.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(SCCSWLoginXieByService));
                context.startActivity(intent);
            }
        };
        ForegroundColorSpan serviceCOPForeground = new ForegroundColorSpan(Color.parseColor("#EB4174"));
        builder.setSpan(serviceCOP, 127, 133, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(serviceCOPForeground, 127, 133, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        yinsi_textview.setMovementMethod(LinkMovementMethod.getInstance());
        yinsi_textview.setText(builder);

        ClickableSpan yinsiCOP = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Same as the service link, but for the privacy-protocol URL field.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(SCCSWLoginXieByYinSi));
                context.startActivity(intent);
            }
        };
        ForegroundColorSpan yinsiCOPForeground = new ForegroundColorSpan(Color.parseColor("#EB4174"));
        builder.setSpan(yinsiCOP, 134, 140, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(yinsiCOPForeground, 134, 140, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        yinsi_textview.setMovementMethod(LinkMovementMethod.getInstance());
        yinsi_textview.setText(builder);

        ForegroundColorSpan storageForeground = new ForegroundColorSpan(Color.parseColor("#EB4174"));
        builder.setSpan(null, 210, 214, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(storageForeground, 210, 214, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        yinsi_textview.setMovementMethod(LinkMovementMethod.getInstance());
        yinsi_textview.setText(builder);

        ForegroundColorSpan phoneForeground = new ForegroundColorSpan(Color.parseColor("#EB4174"));
        builder.setSpan(null, 261, 265, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(phoneForeground, 261, 265, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        yinsi_textview.setMovementMethod(LinkMovementMethod.getInstance());
        yinsi_textview.setText(builder);

    }


    /**
     * All three buttons share this listener and are told apart by their resource ids, which are
     * looked up at runtime.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(this, "scc_activity_yinsi_back")){
            finish();
            // System.exit ends the whole process, not only this screen, so declining also closes
            // the game.
            System.exit(0);
        }else if (v.getId() == ResourceUtils.getId(this, "scc_activity_yinsi_tv_disagree")){
            finish();
            System.exit(0);
        }else if (v.getId() == ResourceUtils.getId(this, "scc_activity_yinsi_tv_agree")){
            // commit() writes synchronously, so the flag is stored before the game launches; later
            // launches take the early exit in onCreate.
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("isfirstYS", false);
            edit.commit();
            // The game activity's class name comes from config and is started inside this package.
            String gameActivity = SCC_GameConfigUtil.getShunchenGameActivity(this);
            Intent intent = new Intent();
            intent.setClassName(getPackageName(),gameActivity);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Field initializers run when the activity object is constructed, so the channel id is read
     * then, before onCreate.
     */
    public String SCCSWLoginXieByYinSi = "https://sdk.provider.example//api/protocol_as_yinsi/"+ShunChenCenterSDK.getChannelId()+".do";

    public String SCCSWLoginXieByService = "https://sdk.provider.example//api/protocol_as_user/"+ShunChenCenterSDK.getChannelId()+".do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置屏幕方向
        String screen = SCC_GameConfigUtil.getShunchenScreen(this);
        if ("0".equals(screen)) {
            // 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Runs before setContentView, so the window is sized first.
        SCCUIUtils.setWindowSize(SCCYinsiActivity.this);
        setContentView(ResourceUtils.getLayoutId(this, "scc_activity_yinsi"));

        scc_activity_yinsi_all_ll = (LinearLayout) findViewById(ResourceUtils.getId(this, "scc_activity_yinsi_all_ll"));
        // The dialog stays hidden until the server reply reaches onSuccess. On the other paths the
        // user moves on to the game.
        scc_activity_yinsi_all_ll.setVisibility(View.GONE);

        scc_activity_yinsi_LL = (LinearLayout) findViewById(ResourceUtils.getId(this, "scc_activity_yinsi_LL"));
        // Integer division happens before the scale factor. For example, landscape 1920x1080 gives
        // 1920/6=320, times 2.5, for a width of 800, and 1080/3=360, times 2.6, for a height of
        // 936. Portrait 1080x1920 gives 360×2.45=882 wide and 640×1.7=1088 high.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scc_activity_yinsi_LL.setLayoutParams(new LinearLayout.LayoutParams((int) ((getResources().getDisplayMetrics().widthPixels / 6) * 2.5), (int) ((getResources().getDisplayMetrics().heightPixels / 3) * 2.6)));
        } else {
            scc_activity_yinsi_LL.setLayoutParams(new LinearLayout.LayoutParams((int) ((getResources().getDisplayMetrics().widthPixels / 3) * 2.45), (int) ((getResources().getDisplayMetrics().heightPixels / 3) * 1.7)));
        }

        scc_activity_yinsi_back = (ImageView) findViewById(ResourceUtils.getId(this, "scc_activity_yinsi_back"));
        scc_activity_yinsi_back.setOnClickListener(this);

        scc_activity_yinsi_tv = (TextView) findViewById(ResourceUtils.getId(this, "scc_activity_yinsi_tv"));

        scc_activity_yinsi_tv_disagree = (LinearLayout) findViewById(ResourceUtils.getId(this, "scc_activity_yinsi_tv_disagree"));
        scc_activity_yinsi_tv_disagree.setOnClickListener(this);

        scc_activity_yinsi_tv_agree = (LinearLayout) findViewById(ResourceUtils.getId(this, "scc_activity_yinsi_tv_agree"));
        scc_activity_yinsi_tv_agree.setOnClickListener(this);

        // Called with the activity as context, so the link intents start from this activity.
        initText(SCCYinsiActivity.this, scc_activity_yinsi_tv);

        sp = getSharedPreferences("scc_yinsi_info", Context.MODE_PRIVATE);
        // A missing key defaults to true, so a fresh install counts as a first run and goes
        // through the server check.
        boolean isFirst = sp.getBoolean("isfirstYS", true);

        if (!isFirst) {
            String gameActivity = SCC_GameConfigUtil.getShunchenGameActivity(this);
            Intent intent = new Intent();
            intent.setClassName(getPackageName(),gameActivity);
            startActivity(intent);
            finish();
        } else {

            String HTTP_URL = "http://sdk.provider.example/api/isOpenPolicy.html";

            // Params start as null; onPreExecute replaces them with a map holding channelId and
            // gameId before doInBackground reads them.
            YSHttpTask task = new YSHttpTask(HTTP_URL, null, new SCCHttpListener() {

                @Override
                public void onFailure(String errorCode, String description) {
                    String gameActivity = SCC_GameConfigUtil.getShunchenGameActivity(SCCYinsiActivity.this);
                    Intent intent = new Intent();
                    intent.setClassName(getPackageName(),gameActivity);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onSuccess(JSONObject json, String des) throws JSONException {
                    scc_activity_yinsi_all_ll.setVisibility(View.VISIBLE);
                }
            });
            task.execute();

        }

    }

    /**
     * An inner class, so it can use the activity for toasts, runOnUiThread and config lookups.
     * Callback order is onStart in onPreExecute, then onSuccess or onFailure, then onFinish, all
     * on the UI thread.
     */
    public class YSHttpTask extends AsyncTask<Void, Void, String> {
        private String url;
        private Map<String, String> params;
        private SCCHttpListener listener;

        public YSHttpTask(String url, Map<String, String> params,
                          SCCHttpListener listener) {
            this.url = url;
            this.params = params;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // params is never null here, because onPreExecute always runs first and fills it.
            Log.e("YISI", "url : "+url+" - "+params.toString());
            try {
                // Sends a form POST with 30-second read and connect timeouts. A non-OK status or
                // an empty body falls through to the null return.
                HttpRequest request = HttpRequest.post(url).readTimeout(30000).connectTimeout(30000).form(params);
                if (request.ok()) {
                    String result = request.body();
                    if (!TextUtils.isEmpty(result)) {
                        return result;
                    }
                }
            } catch (Exception e) {
                // The message is copied into a final local so the Runnable can use it.
                final String message = e.getMessage();
                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SCCYinsiActivity.this, "YISI-1 "+message, Toast.LENGTH_LONG).show();
                    }
                });
                Log.e("YISI", "Exception : "+e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("YISI", "HttpTask_url= " + url);
            Log.e("YISI", "HttpTask_params= " + params.toString());
            Log.e("YISI", "HttpTask_response= " + result);

            // Rebuilds a query string for the log from Map.toString. For example, "{channelId=7,
            // gameId=9}" is trimmed to "channelId=7, gameId=9" and becomes "channelId=7&gameId=9".
            // Pair order follows HashMap iteration.
            String param_str = params.toString();
            param_str = param_str.substring(1, param_str.length() - 1);
            String suffix = param_str.replaceAll(", ", "&");
            Log.e("YISI", "HttpTask_url: " + url + "?" + suffix);

            // An empty or null result goes to onFailure, then onFinish.
            if (TextUtils.isEmpty(result)) {
                if (listener != null) {
                    Toast.makeText(SCCYinsiActivity.this, "YISI-result 是空", Toast.LENGTH_LONG).show();
                    listener.onFailure("", "网络异常，请稍后再试");
                    listener.onFinish();
                }
                // The early return stops onFinish from running a second time at the end of the
                // method.
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                Log.e("YISI", "json= " + json);

                // optString with defaults keeps missing keys from throwing, so an absent "data"
                // becomes "" and is treated as failure.
                String data = json.optString("data", "");
                String msg = json.optString("msg", "");
                Log.e("YISI", "data= " + data + " msg= " + msg);

                // Gives onSuccess and onFailure a fallback message whenever the server sends none.
                if (StringUtils.isEmpty(msg)) {
                    msg = "网络异常，请稍后再试";
                }

                // Only the exact string "0" counts as success. The string "00", or a missing
                // field, goes to onFailure, carrying the raw data value as its error code.
                if (TextUtils.equals(data, "0")) {
                    if (listener != null) {
                        listener.onSuccess(json, msg);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(data, msg);
                    }
                }

            } catch (Exception e) {
                // Runs if the body is not valid JSON or if a listener callback throws, and reports
                // the failure with the exception message.
                e.printStackTrace();
                Toast.makeText(SCCYinsiActivity.this, "YISI-2 "+e.getMessage(), Toast.LENGTH_LONG).show();
                Log.e("YISI", "HttpTask_url=" + e.getStackTrace());
                Log.e("YISI", "HttpTask_url=" + e.getMessage());
                if (listener != null) {
                    listener.onFailure("", e.getMessage());
                }
            }

            // Reached on every path except the empty-result one, so onFinish fires once per task.
            if (listener != null) {
                listener.onFinish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onStart();
            }
            if (params == null) {
                // Replaces a null map so the puts below always have a map to fill.
                params = new HashMap<String, String>();
            }
            params.put("channelId",SCC_GameConfigUtil.getShunchenChannel(SCCYinsiActivity.this));
            params.put("gameId",SCC_GameConfigUtil.getShunchenAppId(SCCYinsiActivity.this));
        }

    }

}
