package com.velvaro.sys.sdk;

import static com.garledex.sc.tap.TestHost.exits;
import static com.garledex.sc.tap.TestHost.phone;
import static com.garledex.sc.tap.TestHost.startGame;
import static com.garledex.sc.tap.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dorratia.cdk.util.DialogUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.garledex.sc.tap.MainActivity;
import com.velvaro.sys.sdk.activity.SCCCertificationActivity;
import com.velvaro.sys.sdk.activity.SCCUn18AgeShowAlterActivity;
import com.velvaro.sys.sdk.activity.SCCYinsiActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Under-18 message the tests expect from the server; it also comes back as the "msg" extra of
     * the under-18 screen.
     */
    private static final String MINOR = "您未满18周岁，根据国家规定暂时无法进入游戏";
    /**
     * Container of the privacy dialog; its visibility tells whether the dialog is shown.
     */
    private static final String DLG = "scc_activity_yinsi_all_ll";
    /**
     * A fresh application from phone() for each test; its shadow records started activities, and
     * its preferences hold the privacy flag.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = phone();
    }

    private static View v(Activity a, String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    private static String text(Activity a, String name) {
        return ((TextView) v(a, name)).getText().toString();
    }

    /**
     * Pops one intent from the shadow's started-activity queue, or null when the queue is empty.
     * Because each call consumes an intent, assertNull(next()) proves that nothing else was
     * started.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A lambda cannot assign a local, so the intent it pops is kept in a one-element array.
     * Polling covers activities started only after a server answer.
     */
    private Intent nextStarted() {
        Intent[] i = new Intent[1];
        until(() -> (i[0] = next()) != null);
        return i[0];
    }

    /**
     * Checks only the target class name, not extras or flags.
     */
    private static void assertGame(Intent i) {
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
    }

    /**
     * Six region digits, then the birth date in yyyyMMdd form exactly age years before today, then
     * four digits: 6 + 8 + 4 = 18 characters.
     */
    private static String card(int age) {
        return "110101" + LocalDate.now().minusYears(age).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234";
    }

    private static SCCYinsiActivity privacy() {
        return Robolectric.buildActivity(SCCYinsiActivity.class).setup().get();
    }

    /**
     * The dialog becomes visible only after the server's policy answer, so this waits for it
     * instead of checking at once.
     */
    private static SCCYinsiActivity shownPrivacy() {
        SCCYinsiActivity a = privacy();
        until(() -> v(a, DLG).getVisibility() == View.VISIBLE);
        return a;
    }

    private static SCCCertificationActivity cert() {
        return Robolectric.buildActivity(SCCCertificationActivity.class).setup().get();
    }

    /**
     * The tests read the local-check toasts right after this returns, so those checks run within
     * the click itself.
     */
    private static void submit(Activity a, String name, String card) {
        ((TextView) v(a, "scc_activity_certification_name")).setText(name);
        ((TextView) v(a, "scc_activity_certification_id")).setText(card);
        v(a, "scc_activity_certification_btn").performClick();
    }

    // Privacy: the server turns the dialog on; links open the protocol pages; agree saves the flag and opens the game; the next launch skips the dialog
    @Test
    public void privacyAgree() {
        SCCYinsiActivity a = shownPrivacy();
        // While the dialog is up, nothing may start yet.
        assertNull(next());
        TextView tv = (TextView) v(a, "scc_activity_yinsi_tv");
        Spanned s = (Spanned) tv.getText();
        Map<String, String> links = new HashMap<>();
        // Each link is clicked, and the VIEW intent it starts is recorded under the link's visible
        // text.
        for (ClickableSpan c : s.getSpans(0, s.length(), ClickableSpan.class)) {
            c.onClick(tv);
            Intent i = next();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            links.put(s.subSequence(s.getSpanStart(c), s.getSpanEnd(c)).toString(), i.getDataString());
        }
        // The double slash belongs to the expected URL. 1001 is the channel value that privacyOff
        // puts back into the SHUNCHEN_CHANNEL meta-data.
        String base = "https://sdk.provider.example//api/protocol_as_";
        // Comparing whole maps also proves that there is no third link text.
        assertEquals(Map.of("《服务协议》", base + "user/1001.do", "《隐私协议》", base + "yinsi/1001.do"), links);
        v(a, "scc_activity_yinsi_tv_agree").performClick();
        assertGame(next());
        assertTrue(a.isFinishing());
        // The default is true, so reading false proves the flag was written.
        assertFalse(app.getSharedPreferences("scc_yinsi_info", 0).getBoolean("isfirstYS", true));
        // No wait here: with the saved flag, the second launch starts the game during setup.
        SCCYinsiActivity b = privacy();
        assertGame(next());
        assertTrue(b.isFinishing());
    }

    // Privacy: disagree and back each end the app without opening the game or saving the flag
    @Test
    public void privacyDecline() {
        // Both buttons must behave alike; each round builds a fresh activity.
        for (String button : new String[] {"scc_activity_yinsi_tv_disagree", "scc_activity_yinsi_back"}) {
            SCCYinsiActivity a = shownPrivacy();
            // exits() blocks System.exit through a security manager and reports whether exit was
            // tried; the button name is the failure message.
            assertTrue(button, exits(() -> v(a, button).performClick()));
            assertTrue(a.isFinishing());
            assertNull(next());
        }
        // Getting back the default true proves that neither button wrote the flag.
        assertTrue(app.getSharedPreferences("scc_yinsi_info", 0).getBoolean("isfirstYS", true));
    }

    // Privacy: for a channel with the policy off the first launch goes straight to the game, no dialog
    @Test
    public void privacyOff() {
        // Edits the installed package's meta-data in place, so the next activity reads the changed
        // channel.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        // Stored as the string "2"; the finally block puts back the int 1001 for later tests.
        meta.putString("SHUNCHEN_CHANNEL", "2");
        try {
            SCCYinsiActivity a = privacy();
            // The decision to skip follows the policy answer, so this waits for the activity to
            // finish.
            until(a::isFinishing);
            assertGame(next());
            // The dialog was never made visible.
            assertEquals(View.GONE, v(a, DLG).getVisibility());
        } finally {
            meta.putInt("SHUNCHEN_CHANNEL", 1001);
        }
    }

    // Privacy: an empty or unreadable policy answer goes on to the game
    @Test
    public void privacyAnswerUnreadable() {
        // Covers an empty body and a non-JSON body.
        for (String body : new String[] {"", "<html>busy</html>"}) {
            // Sends every HttpRequest through fake connections that answer 200 with this body and
            // never touch the network.
            HttpRequest.setConnectionFactory(new HttpRequest.ConnectionFactory() {
                public HttpURLConnection create(URL url) {
                    return new HttpURLConnection(url) {
                        {
                            responseCode = HTTP_OK;
                        }

                        public InputStream getInputStream() {
                            return new ByteArrayInputStream(body.getBytes());
                        }

                        // Any request body that is written is discarded.
                        public OutputStream getOutputStream() {
                            return new ByteArrayOutputStream();
                        }

                        public void connect() {
                        }

                        public void disconnect() {
                        }

                        public boolean usingProxy() {
                            return false;
                        }
                    };
                }

                // The proxy is ignored and the plain variant is used.
                public HttpURLConnection create(URL url, Proxy proxy) {
                    return create(url);
                }
            });
            try {
                SCCYinsiActivity a = privacy();
                until(a::isFinishing);
                assertGame(next());
            } finally {
                HttpRequest.setConnectionFactory(null);
            }
        }
    }

    // Real-name: an adult succeeds: the server's toast, then the notice, and the form closes
    @Test
    public void realNameAdult() {
        startGame();
        SCCCertificationActivity a = cert();
        // A birth date 30 years back makes an adult.
        submit(a, "张三", card(30));
        until(a::isFinishing);
        // showedToast searches all toasts shown, while the next line checks which one came last,
        // so the notice follows the server's toast.
        assertTrue(ShadowToast.showedToast("实名认证成功"));
        assertEquals("实名认证成功，祝您游戏愉快", getTextOfLatestToast());
    }

    // Real-name: a minor gets the under-18 screen with the server's message; the form stays
    @Test
    public void realNameMinor() {
        startGame();
        SCCCertificationActivity a = cert();
        // A birth date 10 years back makes a minor.
        submit(a, "李四", card(10));
        // The screen starts after the server's answer, so this polls for it.
        Intent i = nextStarted();
        assertEquals(SCCUn18AgeShowAlterActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(MINOR, i.getStringExtra("msg"));
        // The form is not finished behind the under-18 screen.
        assertFalse(a.isFinishing());
    }

    // Real-name: empty name and bad length are stopped with toasts; a bad number is refused by the server; the button is off only while asking
    @Test
    public void realNameRefused() {
        SCCCertificationActivity a = cert();
        View btn = v(a, "scc_activity_certification_btn");
        // A blank name counts as empty, so whitespace alone is refused.
        submit(a, " ", card(30));
        assertEquals("请输入姓名", getTextOfLatestToast());
        // Ten characters fails the local length check.
        submit(a, "张三", "1234567890");
        assertEquals("请输入正确的身份证号", getTextOfLatestToast());
        // The local refusals leave the button enabled.
        assertTrue(btn.isEnabled());
        // Six region digits, a four-digit year, "1301" and "1234" make 18 characters. This passes
        // the local length check, but month 13 makes the server refuse it.
        submit(a, "张三", "110101" + (LocalDate.now().getYear() - 30) + "13011234");
        // The button is disabled right after the click, while the request is out.
        assertFalse(btn.isEnabled());
        until(() -> "身份证号码有误".equals(getTextOfLatestToast()));
        // The button is enabled again once the refusal arrives.
        assertTrue(btn.isEnabled());
        assertFalse(a.isFinishing());
    }

    // Service panel: QQ and phone from the server, copied with their labels; back and return show the form again
    @Test
    public void servicePanel() {
        SCCCertificationActivity a = cert();
        View form = v(a, "scc_activity_certification");
        View panel = v(a, "scc_activity_idcard_kefu");
        // The contact numbers arrive from the server, so this waits for the QQ field to fill.
        until(() -> text(a, "scc_activity_idcard_kefu_qq").equals("800012345"));
        assertEquals("400-000-0000", text(a, "scc_activity_idcard_kefu_phone"));
        // The panel starts hidden behind the form.
        assertEquals(View.GONE, panel.getVisibility());
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Both the back button and the return button must swap the two views back.
        for (String back : new String[] {"scc_activity_idcard_kefu_back", "scc_activity_idcard_kefu_btn"}) {
            v(a, "scc_activity_certification_kefu").performClick();
            assertEquals(View.GONE, form.getVisibility());
            assertEquals(View.VISIBLE, panel.getVisibility());
            v(a, back).performClick();
            assertEquals(View.VISIBLE, form.getVisibility());
            assertEquals(View.GONE, panel.getVisibility());
        }
        // Each row holds the id part, the expected text, and the clip label; the toast reads the
        // label followed by "已复制".
        for (String[] c : new String[][] {{"qq", "800012345", "QQ"}, {"phone", "400-000-0000", "电话"}}) {
            v(a, "scc_activity_idcard_kefu_" + c[0] + "_copy").performClick();
            ClipData clip = cm.getPrimaryClip();
            assertEquals(c[1], clip.getItemAt(0).getText().toString());
            assertEquals(c[2], clip.getDescription().getLabel().toString());
            assertEquals(c[2] + "已复制", getTextOfLatestToast());
        }
    }

    // Under-18 screen: shows the message; its button finishes it and the SDK's activity and ends the app
    @Test
    public void under18Exits() {
        // The game activity is started so its finishing can be checked too.
        MainActivity game = startGame();
        Intent i = new Intent(app, SCCUn18AgeShowAlterActivity.class).putExtra("msg", MINOR);
        SCCUn18AgeShowAlterActivity a = Robolectric.buildActivity(SCCUn18AgeShowAlterActivity.class, i).setup().get();
        assertEquals(MINOR, text(a, "scc_activity_un_18_msg"));
        // The click must try to end the process; exits() stops that attempt.
        assertTrue(exits(() -> v(a, "scc_activity_un_18_btn").performClick()));
        assertTrue(a.isFinishing());
        // The click also finishes the game activity.
        assertTrue(game.isFinishing());
    }

    // Loading dialog: given and default text on one dialog; dismiss or the back key closes it and the next show builds a new one
    @Test
    public void loadingDialog() {
        // Clears any dialog DialogUtil still holds from an earlier test, since a held dialog would
        // otherwise be reused.
        DialogUtil.dismissProgress();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtil.showProgress(a, "登录中");
        Dialog d = ShadowDialog.getLatestDialog();
        TextView tv = (TextView) d.findViewById(a.getResources().getIdentifier("tv_text", "id", a.getPackageName()));
        assertTrue(d.isShowing());
        assertEquals("登录中", tv.getText().toString());
        // While the dialog is showing, a second show reuses it and resets the text to the default.
        DialogUtil.showProgress(a);
        assertSame(d, ShadowDialog.getLatestDialog());
        assertEquals("加载中...", tv.getText().toString());
        // Dismissing hides the dialog, and the next show builds a new one.
        DialogUtil.dismissProgress();
        assertFalse(d.isShowing());
        DialogUtil.showProgress(a);
        assertNotSame(d, ShadowDialog.getLatestDialog());
        Dialog e = ShadowDialog.getLatestDialog();
        // The back key dismisses the dialog; idling the looper runs that dismissal before the next
        // show.
        e.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogUtil.showProgress(a);
        assertNotSame(e, ShadowDialog.getLatestDialog());
        // Leaves no dialog held for later tests.
        DialogUtil.dismissProgress();
    }
}
