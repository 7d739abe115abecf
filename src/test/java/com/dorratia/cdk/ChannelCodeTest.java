/*
 * Tests run under Robolectric against the platform SDK's static setup in AbstractSDK: getParams
 * must report the server's data or fail, addDeviceInfo must upload only when it has some device
 * identifier, and IMEIUtil must read each SIM slot's IMEI on API levels below 26. setUp copies the
 * static fields that tests overwrite and tearDown writes them back, so a test that nulls gameId or
 * tsKey leaves them intact for the next. Uploads are counted from the shared log, so each count is
 * cumulative within a test.
 */
package com.dorratia.cdk;

import static com.garledex.sc.tap.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dorratia.cdk.util.IMEIUtil;
import com.dorratia.cdk.util.MacUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChannelCodeTest {
    private Application app;
    private Integer gameId;
    private String zoneKey, snKey, tsKey;
    private boolean normal;

    /**
     * Saves the statics before a test changes them; tearDown restores exactly these five fields.
     */
    @Before
    public void setUp() throws Exception {
        app = phone();
        gameId = AbstractSDK.gameId;
        zoneKey = AbstractSDK.zoneKey;
        snKey = AbstractSDK.snKey;
        tsKey = AbstractSDK.tsKey;
        normal = AbstractSDK.isNormal;
    }

    @After
    public void tearDown() {
        AbstractSDK.gameId = gameId;
        AbstractSDK.zoneKey = zoneKey;
        AbstractSDK.snKey = snKey;
        AbstractSDK.tsKey = tsKey;
        AbstractSDK.isNormal = normal;
    }

    /**
     * Returns the JSONObject given to success, or the string "fail" when fail runs, so the caller
     * can tell the outcomes apart by type. The AtomicReference carries the result out of the
     * callback, and until holds the caller until it is set, whichever callback fires.
     */
    private static Object params() {
        final AtomicReference<Object> r = new AtomicReference<>();
        DorratiaOpenSDK.getInstance().getParams(new IParamsCallback() {
            public void success(JSONObject data) {
                r.set(data);
            }

            public void fail() {
                r.set("fail");
            }
        });
        until(() -> r.get() != null);
        return r.get();
    }

    /**
     * ShadowLog keeps every entry logged during the test, so this counts all uploads so far, not
     * just the latest; hence the growing expectations 1, 1 + mac and 2 + mac below.
     */
    private static long uploads() {
        return ShadowLog.getLogsForTag(AbstractSDK.TAG).stream().filter(l -> "上传参数完成".equals(l.msg)).count();
    }

    // getParams: the server's data reaches success; tsKey null leaves its segment out; no gameId/tsKey -> fail
    @Test
    public void getParams() throws Exception {
        JSONObject d = (JSONObject) params();
        assertEquals(1001, d.getInt("gameId"));
        assertEquals("zone1", d.getString("zoneKey"));
        assertEquals("sn1", d.getString("snKey"));
        // The system field is expected to join its parts with a pipe.
        assertTrue(d.getString("system").contains("|"));
        // With tsKey null the call still succeeds, and once gameId is null as well it fails.
        AbstractSDK.tsKey = null;
        assertTrue(params() instanceof JSONObject);
        AbstractSDK.gameId = null;
        assertEquals("fail", params());
    }

    // base onCreate stores the device OAID; addDeviceInfo uploads with an OAID or an IMEI, not when all are empty
    @Test
    public void oaidAndDeviceInfo() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(app);
        // Clearing the stored OAID first means the wait below can only pass through this run's
        // onCreate.
        sp.remove(Constants.OAID_PARM);
        // The advertising_id secure setting is the device value onCreate is expected to store as
        // the OAID.
        Settings.Secure.putString(app.getContentResolver(), "advertising_id", "oaid-7");
        AbstractSDK a = new AbstractSDK();
        a.onApplication(app, 1001, "zone1", "sn1");
        a.onCreate(null, null);
        until(() -> "oaid-7".equals(sp.getSharedPreference(Constants.OAID_PARM, "")));
        a.addDeviceInfo();
        until(() -> uploads() == 1);
        // 1 when the device reports a MAC address, else 0, because b's first upload is expected
        // only in that case.
        int mac = MacUtils.getMacAddress(app).isEmpty() ? 0 : 1;
        // b never runs onCreate, so its first addDeviceInfo has no OAID and uploads only if the
        // MAC is present.
        AbstractSDK b = new AbstractSDK();
        b.onApplication(app, 1001, "zone1", "sn1");
        b.addDeviceInfo();
        // Lets pending work finish so a skipped upload shows as an unchanged count.
        settle();
        assertEquals(1 + mac, uploads());
        // Giving slot 0 an IMEI makes b's next addDeviceInfo upload.
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei(0, "861234567890123");
        b.addDeviceInfo();
        until(() -> uploads() == 2 + mac);
    }

    // Before API 26 each slot's IMEI is its entry of ril.gsm.imei; a single IMEI leaves slot 1 to the device id
    @Test
    public void imeiOfEachSlotBeforeApi26() {
        // Forces API 25 so IMEIUtil takes its pre-26 path; finally puts 35 back so later tests
        // don't run as API 25.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            // Two comma-separated entries: slot 0 gets the first, slot 1 the second.
            ShadowSystemProperties.override("ril.gsm.imei", "861111111111111,862222222222222");
            assertEquals("861111111111111", IMEIUtil.getIMEI1(app));
            assertEquals("862222222222222", IMEIUtil.getIMEI2(app));
            // With one entry, slot 1 has no list entry and falls back to the TelephonyManager
            // device id for slot 1.
            ShadowSystemProperties.override("ril.gsm.imei", "861111111111111");
            shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(1, "863333333333333");
            assertEquals("863333333333333", IMEIUtil.getIMEI2(app));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
