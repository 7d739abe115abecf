/*
 * Robolectric tests of the platform and channel flow: login goes through the channel SDK and the
 * platform verify step before the reply reaches the game, and pay, chargeopen, gamereport,
 * eventreport, account switching and the back key are also covered. Messages are JSON envelopes
 * with a key and data, built by msg, order and report. Several tests change the DorratiaOpenSDK
 * singleton's gameId and tsKey, which setUp saves and tearDown restores. The cover over the game
 * view is checked through the root layout's child count.
 */
package com.garledex.sc.tap;

import static com.garledex.sc.tap.TestHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Build;
import android.view.KeyEvent;

import com.caltetro.adlib.config.InitAdConfig;
import com.dorratia.Channel;
import com.dorratia.cdk.AbstractSDK;
import com.dorratia.cdk.DorratiaOpenSDK;
import com.shunchen.rh.sdk.aa.ShunChenVSDK;
import com.shunchen.rh.sdk.b.ShunChenUserExtraBean;
import com.shunchen.rh.sdk.p.ShunChenVPay;
import com.shunchen.rh.sdk.p.ShunChenVUser;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    /**
     * Login takes no data; the account comes from the channel SDK's test state.
     */
    private static final String LOGIN = "{\"key\":\"login\"}";
    private Application app;
    private AbstractSDK sdk;
    private Integer gameId;
    private String tsKey;

    /**
     * Saves the singleton's ids because chargeOpen nulls them.
     */
    @Before
    public void setUp() throws Exception {
        app = phone();
        sdk = DorratiaOpenSDK.getInstance();
        gameId = sdk.getGameId();
        tsKey = sdk.getTsKey();
    }

    @After
    public void tearDown() {
        sdk.setGameId(gameId);
        sdk.setTsKey(tsKey);
    }

    /**
     * Wraps already-serialised JSON as the data field, so data is inserted without quoting.
     */
    private static String msg(String key, String data) {
        return "{\"key\":\"" + key + "\",\"data\":" + data + "}";
    }

    private static MainActivity login() {
        MainActivity a = startGame();
        send(LOGIN);
        reply("login");
        return a;
    }

    /**
     * True while the root layout has any child, meaning the cover is showing.
     */
    private static boolean covered() {
        return MainActivity.nativeAndroid.getRootFrameLayout().getChildCount() > 0;
    }

    /**
     * A full order; amount 0 is the case the server refuses in pay.
     */
    private static String order(int amount) {
        return "{\"areaId\":\"7\",\"areaName\":\"s7\",\"roleId\":\"r1\",\"roleName\":\"n1\",\"roleLevel\":3,"
                + "\"vipGrade\":\"2\",\"productId\":\"p1\",\"productName\":\"gem\",\"productDescribe\":\"d\","
                + "\"gameOrderNo\":\"g1\",\"amount\":" + amount + ",\"extension\":\"e\",\"timestamp\":1,\"sign\":\"s\"}";
    }

    /**
     * A gamereport with the given type and area id; the area name is URL-encoded and gameReport
     * expects it decoded.
     */
    private static String report(int type, String area) {
        return msg("gamereport", "{\"type\":" + type + ",\"paramData\":{\"areaId\":\"" + area
                + "\",\"areaName\":\"%E4%B8%80%E5%8C%BA\",\"roleId\":\"r1\",\"roleName\":\"n1\",\"roleLevel\":3,"
                + "\"vipGrade\":2,\"moneyNum\":100,\"rolePower\":50}}");
    }

    // app start: the platform SDK holds the game's ids, the app instance is kept
    @Test
    public void appStart() {
        // ComConst holds gameId as text while the SDK holds an Integer, hence String.valueOf.
        assertEquals(ComConst.gameId, String.valueOf(sdk.getGameId()));
        assertEquals(ComConst.zoneKey, sdk.getZoneKey());
        assertEquals(ComConst.snKey, sdk.getSnKey());
        assertEquals(ComConst.tsKey, sdk.getTsKey());
        assertSame(app, MyApplication.getApplication());
    }

    // login: channel login -> platform verify -> reply with ids, keys, sign and device fields; ad SDK init; cover off
    @Test
    public void login_replies() throws Exception {
        // Account 777 makes the expected openId dor_777, the platform prefix plus the channel id.
        ShunChenVUser.setAccount("777", "u777");
        startGame();
        // Cleared so the final wait proves login is what initialises the ad SDK with the app.
        InitAdConfig.application = null;
        send(LOGIN);
        JSONObject d = reply("login");
        assertEquals("dor_777", d.getString("openId"));
        assertEquals("777", d.getString("snOpenId"));
        assertEquals("sn1", d.getString("snKey"));
        assertEquals("zone1", d.getString("zoneKey"));
        assertTrue(d.getInt("timestamp") > 0);
        // SHA-256 of "openId:timestamp", e.g. "dor_777:" plus the timestamp, as lowercase hex;
        // BigInteger drops leading zero bytes, so %064x pads back to 64 digits.
        String sign = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256")
                .digest(("dor_777:" + d.getInt("timestamp")).getBytes("UTF-8"))));
        assertEquals(sign, d.getString("sign"));
        assertEquals("u777", new JSONObject(d.getString("snUserInfoJson")).getString("username"));
        assertEquals("1", d.getString("is_native"));
        assertEquals("android", d.getString("nat_device"));
        assertEquals(Build.MODEL, d.getString("dev_model"));
        // Login also removes the cover.
        until(() -> InitAdConfig.application == app && !covered());
    }

    // a refused channel token gives no login; a login before init is remembered and replayed after init
    @Test
    public void login_refusedAndBeforeInit() {
        MainActivity a = startGame();
        // The channel refuses this token, so no login reply is sent; settle ensures the absence
        // isn't checked too early.
        ShunChenVUser.setToken("bad");
        send(LOGIN);
        settle();
        assertNull(sent("login"));
        ShunChenVUser.setToken(null);
        // Marking the SDK uninitialised makes login only record the request in reqLogin.
        GameSdkUtils.htOpenSDK_Inited = false;
        send(LOGIN);
        settle();
        assertNull(sent("login"));
        assertTrue(GameSdkUtils.reqLogin);
        // Init replays the remembered login with the default account 10001.
        ShunChenVSDK.getInstance().init(a);
        assertEquals("dor_10001", reply("login").optString("openId"));
    }

    // switchAccount logs in again; channel logout / account switch -> switchAccount reply and the cover back
    @Test
    public void switchAccount() {
        login();
        // switchAccount runs a fresh login, answered with a login reply.
        send("{\"key\":\"switchAccount\"}");
        assertEquals("dor_10001", reply("login").optString("openId"));
        until(() -> !covered());
        // A channel-side logout sends switchAccount to the game and restores the cover.
        ShunChenVUser.getInstance().logout();
        reply("switchAccount");
        until(() -> covered());
        send(LOGIN);
        reply("login");
        until(() -> !covered());
        // A channel account switch has the same effect as a logout.
        ShunChenVUser.getInstance().switchAccount();
        reply("switchAccount");
        until(() -> covered());
    }

    // pay: unpaid -> 0, paid -> 1; an order the server refuses (amount 0) -> 0 without channel pay
    @Test
    public void pay() throws Exception {
        login();
        // The channel reports not paid by default, so resCode is 0.
        send(msg("pay", order(6)));
        assertEquals(0, reply("pay").getInt("resCode"));
        ShunChenVPay.setPaidForTest(true);
        send(msg("pay", order(6)));
        assertEquals(1, reply("pay").getInt("resCode"));
        // Even with paid set, a server-refused order never reaches channel pay and answers 0.
        send(msg("pay", order(0)));
        assertEquals(0, reply("pay").getInt("resCode"));
    }

    // chargeopen: game 1001 (server open -> 0), another game (-> 1), failed request (-> 1)
    @Test
    public void chargeOpen() throws Exception {
        startGame();
        send("{\"key\":\"chargeopen\"}");
        // Game 1001 is open on the server, answered as isGamePay 0.
        assertEquals(0, reply("chargeopen").getInt("isGamePay"));
        sdk.setGameId(2002);
        send("{\"key\":\"chargeopen\"}");
        assertEquals(1, reply("chargeopen").getInt("isGamePay"));
        // Without gameId and tsKey the request fails, which also answers 1.
        sdk.setGameId(null);
        sdk.setTsKey(null);
        send("{\"key\":\"chargeopen\"}");
        assertEquals(1, reply("chargeopen").getInt("isGamePay"));
    }

    // gamereport: role report reaches the channel SDK with the logged-in account
    @Test
    public void gameReport() {
        login();
        ShunChenVUser u = ShunChenVUser.getInstance();
        // Clears the last submitted data so the next read reflects only this report.
        u.submitExtraData(null);
        send(report(1, "7"));
        ShunChenUserExtraBean b = u.getLastExtraData();
        assertEquals(1, b.getDataType());
        // The area id text becomes the integer server ID, and the encoded name arrives decoded.
        assertEquals(7, b.getServerID());
        assertEquals("一区", b.getServerName());
        assertEquals("r1", b.getRoleID());
        assertEquals("n1", b.getRoleName());
        assertEquals("3", b.getRoleLevel());
        assertEquals(Integer.valueOf(100), b.getMoneyNum());
        // vipGrade is carried in the others field.
        assertEquals(Integer.valueOf(2), b.getOthers());
        // suid and username come from the logged-in default account, not the report.
        assertEquals("10001", b.getSuid());
        assertEquals("player10001", b.getUsername());
    }

    // eventreport: the type and key reach the platform SDK's event hook
    @Test
    public void eventReport() throws Exception {
        startGame();
        String[] seen = new String[2];
        // Swaps the singleton for a Channel that records the event; finally restores the real SDK
        // for later tests.
        Field instance = DorratiaOpenSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new Channel() {
            @Override
            public void gameEventReport(Activity activity, String eventName, String value, String value2) {
                seen[0] = eventName;
                seen[1] = value;
            }
        });
        try {
            send(msg("eventreport", "{\"type\":\"level\",\"key\":\"up\"}"));
            // Checked right after send without waiting, so the event must be delivered within
            // send.
            assertArrayEquals(new String[]{"level", "up"}, seen);
        } finally {
            instance.set(null, sdk);
        }
    }

    // report type mapping 4->2, 5->0, 6->5; a non-numeric area id submits nothing
    @Test
    public void reportRules() {
        login();
        ShunChenVUser u = ShunChenVUser.getInstance();
        // Each pair is a report type and the data type the channel is expected to receive.
        int[][] map = {{4, 2}, {5, 0}, {6, 5}};
        for (int[] m : map) {
            u.submitExtraData(null);
            send(report(m[0], "7"));
            assertEquals(m[1], u.getLastExtraData().getDataType());
        }
        u.submitExtraData(null);
        send(report(1, "x"));
        // A non-numeric area id submits nothing, so the last data stays null.
        assertNull(u.getLastExtraData());
    }

    // back key: channel exit dialog; cancel ends nothing, confirm exits the game
    @Test
    public void backKey() {
        MainActivity a = startGame();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The back key isn't consumed; the channel exit dialog is shown instead.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog no = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(exits(() -> no.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog yes = ShadowAlertDialog.getLatestAlertDialog();
        // Each back press opens a new dialog, so the confirm button is taken from the second one.
        assertNotSame(no, yes);
        assertTrue(exits(() -> yes.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
    }
}
