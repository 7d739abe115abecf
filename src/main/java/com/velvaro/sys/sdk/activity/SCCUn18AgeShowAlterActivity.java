/*
 * Shows the message passed in the "msg" extra with a single button. The button finishes this
 * task's activities, then the activity ShunChenVSDK reports, and then ends the process.
 */
package com.velvaro.sys.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvaro.sys.sdk.utils.ResourceUtils;
import com.velvaro.sys.sdk.utils.SCCUIUtils;
import com.shunchen.rh.sdk.aa.ShunChenVSDK;

import shunchen.android.support.v4.app.ActivityCompat;

public class SCCUn18AgeShowAlterActivity extends Activity implements View.OnClickListener {
    private TextView scc_activity_un_18_msg;
    private LinearLayout scc_activity_un_18_btn;

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(this, "scc_activity_un_18_btn")) {

            // The order matters because System.exit stops the process, so both finish calls have
            // to come before it.
            ActivityCompat.finishAffinity(this);
            ShunChenVSDK.getInstance().getActivity().finish();
            System.exit(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is sized before the content view is set.
        SCCUIUtils.setWindowSize(this);
        setContentView(ResourceUtils.getLayoutId(this, "scc_activity_18_age"));
        String msg = getIntent().getStringExtra("msg");
        scc_activity_un_18_msg = (TextView) findViewById(ResourceUtils.getId(this, "scc_activity_un_18_msg"));
        scc_activity_un_18_msg.setText(msg);
        scc_activity_un_18_btn = (LinearLayout) findViewById(ResourceUtils.getId(this, "scc_activity_un_18_btn"));
        scc_activity_un_18_btn.setOnClickListener(this);
    }
}
