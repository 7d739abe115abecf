/*
 * Runs a dialog-sized screen where the user enters a real name and an ID number, and a
 * support-contact panel that takes its place in the same window. onCreate sizes the window, binds
 * the views of both panels, and then requests the contact details that fill the support panel. The
 * submit button checks the input locally and posts it along with the uid, app id and token held in
 * SConsts. The request callbacks re-enable the button and show the server message. On success the
 * screen closes; for an under-18 result the age screen opens instead.
 */
package com.velvaro.sys.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.sys.sdk.SConsts;
import com.velvaro.sys.sdk.ShunChenCenterSDK;
import com.velvaro.sys.sdk.ShunChenManage;
import com.velvaro.sys.sdk.http.SCCApi;
import com.velvaro.sys.sdk.http.SCCHttpListener;
import com.velvaro.sys.sdk.http.SCCHttpUtils;
import com.velvaro.sys.sdk.utils.ResourceUtils;
import com.velvaro.sys.sdk.utils.SCCLogger;
import com.velvaro.sys.sdk.utils.UtilTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SCCCertificationActivity extends Activity implements View.OnClickListener {
    /**
     * The form panel; it and scc_activity_idcard_kefu are swapped by visibility, so only one shows
     * at a time.
     */
    private LinearLayout scc_activity_certification;
    private LinearLayout scc_activity_certification_kefu;
    private EditText scc_activity_certification_name;
    private EditText scc_activity_certification_id;
    private LinearLayout scc_activity_certification_btn;
    private LinearLayout scc_activity_idcard_kefu;
    private ImageView scc_activity_idcard_kefu_back;
    /**
     * Filled by postKefu's success callback; it keeps its layout text until that request returns.
     */
    private TextView scc_activity_idcard_kefu_qq;
    private LinearLayout scc_activity_idcard_kefu_qq_copy;
    private TextView scc_activity_idcard_kefu_phone;
    private LinearLayout scc_activity_idcard_kefu_phone_copy;
    private LinearLayout scc_activity_idcard_kefu_btn;

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id with the id ResourceUtils returns for the
        // given name, so the names must match the layout's view ids.
        if (v.getId() == ResourceUtils.getId(this, "scc_activity_certification_kefu")) {
            scc_activity_certification.setVisibility(View.GONE);
            scc_activity_idcard_kefu.setVisibility(View.VISIBLE);
        } else if (v.getId() == ResourceUtils.getId(this, "scc_activity_certification_btn")) {
            onBindname(scc_activity_certification_btn);
        } else if (v.getId() == ResourceUtils.getId(this, "scc_activity_idcard_kefu_back")) {
            scc_activity_certification.setVisibility(View.VISIBLE);
            scc_activity_idcard_kefu.setVisibility(View.GONE);
        } else if (v.getId() == ResourceUtils.getId(this, "scc_activity_idcard_kefu_qq_copy")) {
            // Copies whatever the label currently shows, which may still be the layout default if
            // the contact request has not returned.
            UtilTools.copy(this,scc_activity_idcard_kefu_qq.getText().toString(),"QQ");
        } else if (v.getId() == ResourceUtils.getId(this, "scc_activity_idcard_kefu_phone_copy")) {
            UtilTools.copy(this,scc_activity_idcard_kefu_phone.getText().toString(),"电话");
        } else if (v.getId() == ResourceUtils.getId(this, "scc_activity_idcard_kefu_btn")) {

            // The bottom button does the same as the back arrow: it returns to the form.
            scc_activity_certification.setVisibility(View.VISIBLE);
            scc_activity_idcard_kefu.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "scc_activity_certification"));

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // widthPixels / 6 is integer division before the scale is applied. For a 1920x1080
            // landscape screen: width = 2.5 * 320 = 800 and height = 2.6 * 360 = 936.
            lp.width = (int) (2.5 * (getResources().getDisplayMetrics().widthPixels / 6));
            lp.height = (int) (2.6 * (getResources().getDisplayMetrics().heightPixels / 3));

        } else {
            // For a 1080x1920 portrait screen: width = (int) (2.23 * 360) = 802 and height = (int)
            // (1.48 * 640) = 947.
            lp.width = (int) (2.23 * (getResources().getDisplayMetrics().widthPixels / 3));
            lp.height = (int) (1.48 * (getResources().getDisplayMetrics().heightPixels / 3));
        }
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // Both panels must be bound before postKefu, because its success callback writes to the
        // support-panel TextViews.
        sccActivityCertification();
        sccActivityIdcardKefu();
        postKefu();
    }

    private void sccActivityIdcardKefu() {
        scc_activity_idcard_kefu = (LinearLayout) findViewById(ResourceUtils.getId(this, "scc_activity_idcard_kefu"));
        // The support panel starts hidden, so the form shows first.
        scc_activity_idcard_kefu.setVisibility(View.GONE);
        scc_activity_idcard_kefu_back = (ImageView) findViewById(ResourceUtils.getId(this, "scc_activity_idcard_kefu_back"));
        scc_activity_idcard_kefu_back.setOnClickListener(this);
        scc_activity_idcard_kefu_qq = (TextView) findViewById(ResourceUtils.getId(this, "scc_activity_idcard_kefu_qq"));
        scc_activity_idcard_kefu_qq_copy = (LinearLayout) findViewById(ResourceUtils.getId(this, "scc_activity_idcard_kefu_qq_copy"));
        scc_activity_idcard_kefu_qq_copy.setOnClickListener(this);
        scc_activity_idcard_kefu_phone = (TextView) findViewById(ResourceUtils.getId(this, "scc_activity_idcard_kefu_phone"));
        scc_activity_idcard_kefu_phone_copy = (LinearLayout) findViewById(ResourceUtils.getId(this, "scc_activity_idcard_kefu_phone_copy"));
        scc_activity_idcard_kefu_phone_copy.setOnClickListener(this);
        scc_activity_idcard_kefu_btn = (LinearLayout) findViewById(ResourceUtils.getId(this, "scc_activity_idcard_kefu_btn"));
        scc_activity_idcard_kefu_btn.setOnClickListener(this);
    }

    private void sccActivityCertification() {
        scc_activity_certification = (LinearLayout) findViewById(ResourceUtils.getId(this, "scc_activity_certification"));
        scc_activity_certification_kefu = (LinearLayout) findViewById(ResourceUtils.getId(this, "scc_activity_certification_kefu"));
        scc_activity_certification_kefu.setOnClickListener(this);
        scc_activity_certification_name = (EditText) findViewById(ResourceUtils.getId(this, "scc_activity_certification_name"));
        scc_activity_certification_id = (EditText) findViewById(ResourceUtils.getId(this, "scc_activity_certification_id"));
        scc_activity_certification_btn = (LinearLayout) findViewById(ResourceUtils.getId(this, "scc_activity_certification_btn"));
        scc_activity_certification_btn.setOnClickListener(this);
    }

    /**
     * Validates the trimmed name and ID, then sends them. Any failed check shows a toast and
     * returns without sending a request.
     */
    private void onBindname(final View view) {
        final String name = scc_activity_certification_name.getText().toString().trim();// 获取您的真实姓名
        final String cardId = scc_activity_certification_id.getText().toString().trim();// 获取您的身份证详细

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the length is checked, 15 to 18 characters inclusive, so a 16-character value
        // passes and the characters themselves are not checked.
        if (TextUtils.isEmpty(cardId) || cardId.trim().length() < 15 || cardId.trim().length() > 18) {
            Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();

            return;
        }


        // The button stays disabled while the request is in flight, which blocks duplicate
        // submissions; the failure, finish and success callbacks each enable it again.
        view.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("cardNo", cardId);
        params.put("name", name);
        params.put("uid", SConsts.CUR_UID);
        // Appending "" turns the app id into the String the map requires.
        params.put("appid", ShunChenCenterSDK.getmAppId() + "");
        params.put("token", SConsts.CUR_TOKEN);

        SCCHttpUtils.post(SCCApi.BIND_NAMEIDCARD, params, new SCCHttpListener() {
            @Override
            public void onFailure(String errorCode, String msg) {
                super.onFailure(errorCode, msg);
                view.setEnabled(true);
                Log.i("test", "--" + msg);
                // "" + msg shows "null" rather than throwing when msg is null.
                Toast.makeText(SCCCertificationActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.setEnabled(true);
            }

            @Override
            public void onSuccess(JSONObject jsonObj, String msg) throws JSONException {
                super.onSuccess(jsonObj, msg);
                view.setEnabled(true);
                Toast.makeText(SCCCertificationActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                // A success shows the notice with the argument "2", then closes this screen.
                ShunChenManage.getInstance().showNotice("2");
                finish();
            }

            @Override
            public void onSuccessButUn18UnEnter(String msg) throws JSONException {
                super.onSuccessButUn18UnEnter(msg);
                Intent intent = new Intent(SCCCertificationActivity.this, SCCUn18AgeShowAlterActivity.class);
                intent.putExtra("msg", msg);
                ShunChenCenterSDK.getContext().startActivity(intent);
            }
        });

    }

    /**
     * Returns true only when every character lies in [0x4E00, 0x9FA5); 0x9FA5 itself fails. For
     * example "张三" gives true, "Li" gives false, an empty string gives true, and null throws.
     */
    public static boolean isChinese(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (0x4E00 <= c && c < 0x9FA5) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    private void postKefu() {
        Map<String, String> params = new HashMap<>();
        params.put("MD5", "6666");
        SCCHttpUtils.post(SCCApi.CUSTOMER_CENTER, params, new SCCHttpListener() {
            @Override
            public void onSuccess(JSONObject jsonObj, String msg) throws JSONException {
                SCCLogger.i("----客服中心---JSONObject--------->" + jsonObj.toString());
                // getJSONObject and getString throw JSONException when "data", "qq" or "tel" is
                // missing, and the labels are then left as they were.
                JSONObject jsonObject = jsonObj.getJSONObject("data");
                String qq = jsonObject.getString("qq");
                String tel = jsonObject.getString("tel");
                scc_activity_idcard_kefu_qq.setText(qq);
                scc_activity_idcard_kefu_phone.setText(tel);
            }
        });
    }
}
