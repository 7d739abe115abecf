package com.garledex.sc.tap;

import static com.garledex.sc.tap.TestHost.reply;
import static com.garledex.sc.tap.TestHost.send;
import static com.garledex.sc.tap.TestHost.sent;
import static com.garledex.sc.tap.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.caltetro.adlib.HTSDK;
import com.caltetro.adlib.common.HtAdContainerManager;
import com.caltetro.adlib.common.HtAdInfo;
import com.caltetro.adlib.common.inter.FullScreenVideoListener;
import com.caltetro.adlib.common.inter.RewardVideoListener;
import com.caltetro.adlib.common.utils.SPHelper;
import com.caltetro.adlib.config.HtAdConfig;
import com.caltetro.adlib.config.HtAdSlot;
import com.caltetro.adlib.config.HtListenerConfig;
import com.caltetro.adlib.csj.ad.CsjFullScreenVideo;
import com.caltetro.adlib.csj.TTAdManagerHolder;
import com.caltetro.adlib.csj.ad.CsjRewardVideo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private static final String OK = "{\"isSucc\":true,\"isAward\":true}";
    private static final String FAIL = "{\"isSucc\":false,\"isAward\":false}";
    private final List<String> calls = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestHost.phone();
        HtAdContainerManager.cleanAdDi();
        new CsjRewardVideo().onDestroy();
        new CsjFullScreenVideo().onDestroy();
        HtAdConfig.gameCode = "";
        HTSDK.setAdListener((FullScreenVideoListener) null);
        TTRewardVideoAd.setRewardValidForTest(true);
        TestHost.startGame();
    }

    private static void login() {
        send("{\"key\":\"login\"}");
        reply("login");
    }

    private static void show(String tag) {
        send("{\"key\":\"ad_show\",\"data\":{\"tag\":\"" + tag + "\",\"uid\":\"1001\"}}");
    }

    private static String ad(String tag) {
        show(tag);
        return reply("ad_show").toString();
    }

    /** Records the listener calls (with the placement id of an HtAdInfo) and passes them on. */
    @SuppressWarnings("unchecked")
    private <T> T spy(Class<T> type, Object target) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            Object last = a == null ? null : a[a.length - 1];
            calls.add(m.getName() + (last instanceof HtAdInfo ? ":" + ((HtAdInfo) last).placementId : ""));
            return target == null ? null : m.invoke(target, a);
        });
    }

    private long count(String call) {
        return calls.stream().filter(call::equals).count();
    }

    // Job 13: after login, ad_show "reward" plays a rewarded video and replies isSucc and isAward.
    @Test
    public void rewardVideoAfterLoginRepliesRewarded() {
        login();
        assertEquals(OK, ad("reward"));
        TTRewardVideoAd.setRewardValidForTest(false);
        assertEquals("{\"isSucc\":true,\"isAward\":false}", ad("reward"));
        TTRewardVideoAd.setRewardValidForTest(true);
    }

    // Errors reply {false,false}: before login, unknown position, config without "config" (no crash on a fresh
    // CsjAutoAd); the next ad still plays.
    @Test
    public void errorsReplyNotSucceededAndTheNextAdStillPlays() {
        assertEquals(FAIL, ad("reward"));
        login();
        assertEquals(FAIL, ad("nope"));
        assertEquals(FAIL, ad("no_config"));
        assertEquals(OK, ad("reward"));
    }

    // Cache play: the ad is shown once its video is cached.
    @Test
    public void cachePlayShowsTheRewardVideo() {
        login();
        assertEquals(OK, ad("reward_cache"));
    }

    // Preload: after a close the next ad is held and shown at once within the hour, loaded anew after it;
    // a new placement drops the held state and loads and shows its own ad.
    @Test
    public void rewardPreloadReusesTheHeldAdWithinTheHour() {
        login();
        HTSDK.setAdListener(spy(RewardVideoListener.class, HtListenerConfig.getRewardVideoListener()));
        assertEquals(OK, ad("reward_preload"));
        assertEquals(2, count("onRewardedVideoAdLoaded"));
        calls.clear();
        assertEquals(OK, ad("reward_preload"));
        assertEquals(1, count("onRewardedVideoAdLoaded"));
        SPHelper.getInstance(app).put("time", 0L);
        calls.clear();
        assertEquals(OK, ad("reward_preload"));
        assertEquals(2, count("onRewardedVideoAdLoaded"));
        calls.clear();
        assertEquals(OK, ad("reward"));
        assertEquals(1, count("onRewardedVideoAdLoaded"));
        assertEquals(1, count("onRewardedVideoAdPlayStart:901"));
        assertEquals(0, count("onRewardedVideoAdPlayStart:902"));
    }

    // Full-screen video plays (no ad_show reply: the game registers no full-screen listener); its preload
    // holds the next ad after a close and shows it with no new load.
    @Test
    public void fullScreenVideoPlaysAndPreloadHoldsTheNext() {
        login();
        HTSDK.setAdListener(spy(FullScreenVideoListener.class, null));
        show("full");
        until(() -> calls.contains("onFullScreenVideoAdClosed:904"));
        assertTrue(calls.contains("onFullScreenVideoAdPlayStart:904"));
        assertEquals(1, count("onFullScreenVideoAdLoaded"));
        assertNull(sent("ad_show"));
        calls.clear();
        show("full_preload");
        until(() -> calls.contains("onFullScreenVideoAdClosed:905"));
        assertEquals(2, count("onFullScreenVideoAdLoaded"));
        calls.clear();
        show("full_preload");
        until(() -> calls.contains("onFullScreenVideoAdClosed:905"));
        assertEquals(1, count("onFullScreenVideoAdLoaded"));
    }

    /** Runs the main thread's tasks one at a time until the call, at most 100. */
    private void runUntil(String call) {
        for (int i = 0; i < 100 && !calls.contains(call); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    // Preload: a request made while the reload after a close is still loading shows its own ad, for both types.
    @Test
    public void requestDuringTheReloadAfterACloseIsShown() {
        HTSDK.setAdListener(spy(RewardVideoListener.class, null));
        HTSDK.setAdListener(spy(FullScreenVideoListener.class, null));
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        TTAdManagerHolder.init(app, ComConst.appid);
        HtAdSlot slot = new HtAdSlot.Builder(a).setPlacementId("902").setPreload(true).build();
        HtAdSlot fullSlot = new HtAdSlot.Builder(a).setPlacementId("905").setPreload(true).build();
        CsjRewardVideo reward = new CsjRewardVideo();
        reward.setContext(a);
        reward.showRewardVideo(slot);
        runUntil("onRewardedVideoAdClosed:902");
        reward.showRewardVideo(slot);
        CsjFullScreenVideo full = new CsjFullScreenVideo();
        full.setContext(a);
        full.showFullScreenVideo(fullSlot);
        runUntil("onFullScreenVideoAdClosed:905");
        full.showFullScreenVideo(fullSlot);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, count("onRewardedVideoAdPlayStart:902"));
        assertEquals(2, count("onFullScreenVideoAdPlayStart:905"));
    }
}
