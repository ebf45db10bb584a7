/*
 * Drives the rewarded-ad flow through AdHelper and the AppLovin helpers: loading once login is
 * ready, watching an ad with a reward callback, retrying failed loads, and naming the ad network
 * from the top activity's class. This state lives in static singletons, the static ad map and the
 * static error code, and reset clears them all after each test so that the next test builds fresh
 * helpers. Timed steps are checked by advancing the main looper clock.
 */
package com.velvatro.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.velvatro.TestGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    private final List<String> got = new ArrayList<>();

    @After
    public void reset() {
        for (Class<?> c : new Class<?>[]{AdHelper.class, AdLovinHelper.class, AdMobLovinHelper.class}) {
            // Nulling each _instance makes the next getInstance call create a new helper, without
            // state carried over from an earlier test.
            ReflectionHelpers.setStaticField(c, "_instance", null);
        }
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(MaxRewardedAd.class, "ads").clear();
        MaxRewardedAd.loadErrorCode = 0;
        AdHelper.ADProcess = null;
    }

    /**
     * Advances the main looper clock by this many seconds and runs every delayed post that falls
     * due within it.
     */
    private static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static long count(List<String> lines, String text) {
        return lines.stream().filter(s -> s.contains(text)).count();
    }

    /**
     * Counts the load requests logged for the ad unit, which is how the tests see initial loads,
     * reloads and retries.
     */
    private static long loads() {
        return count(TestGame.logs("MaxRewardedAd"), "loadAd YOUR_MAX_AD_UNIT_ID");
    }

    @Test
    public void initLoadsAdAndWatchRewardsAndLogsNetworkOnce() {
        Activity activity = TestGame.start();
        AdHelper.rg_onReadyToLogin(true);
        TestGame.idle();
        assertEquals(1, loads());
        assertTrue(TestGame.script("MobEvent_loadingAdFinish") != null);

        // Puts an AppLovin interstitial activity on top of the task list, so the network looked up
        // from the top activity is AppLovin, as the af_ad_view_AppLovin event shows.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("x", "com.applovin.adview.AppLovinInterstitialActivity");
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(top));
        AdHelper.getInstance().rg_doWatchAdMob("1", got::add);
        // Advancing 3 s and then 30 s lets the delayed show and finish steps run; after that the
        // callback has received Complete and a second load has been requested.
        idleFor(3);
        idleFor(30);
        assertEquals(List.of("Complete"), got);
        assertEquals(List.of("logEvent af_ad_view_AppLovin {}"), TestGame.logs("AppsFlyerLib"));
        assertTrue(TestGame.script("MobEvent_SeeAdFinish").contains("\\\"result\\\":\\\"0\\\""));
        assertEquals(2, loads());

        // Closed before the video completed.
        AdHelper.getInstance().rg_doWatchAdMob("1", got::add);
        TestGame.idle();
        // Hiding the ad before it completes reports SeeVdFailed to the caller and result 1 to the
        // JS.
        AdLovinHelper.getInstance().onAdHidden(null);
        assertEquals(List.of("Complete", "SeeVdFailed"), got);
        assertTrue(TestGame.script("MobEvent_SeeAdFinish").contains("\\\"result\\\":\\\"1\\\""));
    }

    @Test
    public void noAdFailsAndLoadFailuresRetryWithBackoffReportingOnce() {
        TestGame.start();
        // Nothing has been initialised, so there is no ad: the callback gets SeeVdFailed at once,
        // an error report is sent, and ad_not_fill is sent once.
        AdHelper.getInstance().rg_doWatchAdMob("1", got::add);
        assertEquals(List.of("SeeVdFailed"), got);
        assertTrue(TestGame.script("js_errorReport").contains("rewarded Ad is null, is initializing: false"));
        assertEquals(1, count(TestGame.scripts(), "ad_not_fill"));

        MaxRewardedAd.loadErrorCode = 204;
        AdHelper.rg_onReadyToLogin(true);
        TestGame.idle();
        // Each failed load schedules the next one after a delay that doubles from 2 s and stops at
        // 64 s; for example, the third retry comes 8 s after the second. A load must not happen at
        // delay − 1 seconds and must happen in the final second.
        for (long delay : new long[]{2, 4, 8, 16, 32, 64, 64}) {
            long before = loads();
            idleFor(delay - 1);
            assertEquals(before, loads());
            idleFor(1);
            assertEquals(before + 1, loads());
        }
        // Seven failures in a row still report the failure to the JS only once.
        assertEquals(1, count(TestGame.scripts(), "load failed: 204"));

        // Not ready: loads again and tells the player no ad is there.
        long before = loads();
        // When the ad is not ready, a watch request starts a new load, sends ad_not_fill a second
        // time, and fails the callback at once.
        AdHelper.getInstance().rg_doWatchAdMob("1", got::add);
        assertEquals(before + 1, loads());
        assertEquals(2, count(TestGame.scripts(), "ad_not_fill"));
        assertEquals(List.of("SeeVdFailed"), got);
    }

    @Test
    public void networkByExactActivityName() {
        AdHelper ad = AdHelper.getInstance();
        assertEquals("AdMob", ad.getNetWorkByPkgName("com.google.android.gms.ads.AdActivity"));
        assertEquals("Facebook", ad.getNetWorkByPkgName("com.facebook.ads.AudienceNetworkActivity"));
        // The match is on the exact class name, so an added suffix yields null.
        assertNull(ad.getNetWorkByPkgName("com.google.android.gms.ads.AdActivity2"));
    }
}
