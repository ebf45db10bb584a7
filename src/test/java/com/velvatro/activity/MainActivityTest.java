/*
 * Checks, under Robolectric, what a launch of MainActivity sets up: crash-report keys and log
 * lines, the HTTP performance factory, the WebView data-directory suffix, deep-link handling,
 * performance traces and touch reporting. Each test launches through TestGame and then reads
 * static fields of the game's helpers or the log lines recorded under a tag, so every assertion
 * depends on what the launch left in those statics and logs. The deep-link test also depends on
 * the order of pause, newIntent and resume calls on one controller.
 */
package com.velvatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewFactory;

import com.cocos.helper.RGAndroidCocosHelper;
import com.facebook.applinks.AppLinkData;
import com.velvatro.ap.worldbattle.BuildConfig;
import com.velvatro.TestGame;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxHttpURLConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Calls WebViewFactory's static getter for its data-directory suffix by reflection; null means
     * no suffix has been set.
     */
    private static String suffix() {
        return ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix");
    }

    @Test
    public void launchSetsCrashKeysAndWebViewDirectoryPerProcess() {
        TestGame.start();
        assertTrue(TestGame.logs("FirebaseCrashlytics").contains("key code=" + Cocos2dxHelper.hashCode));
        assertTrue(TestGame.logs("FirebaseCrashlytics").contains("log LaunchOver"));
        assertNotNull(Cocos2dxHttpURLConnection.apmFactory);
        // With the default process list, the launch finds no secondary process name, so no suffix
        // is set.
        assertNull(suffix());

        // Registers this pid under the application id plus ":remote", so the second launch sees
        // itself as that process and must use the process name as its WebView suffix.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        other.processName = BuildConfig.APPLICATION_ID + ":remote";
        other.pid = Process.myPid();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(other));
        TestGame.start();
        assertEquals(BuildConfig.APPLICATION_ID + ":remote", suffix());
    }

    @Test
    public void deepLinkHeldWhileResumedAndNewestIntentCounts() {
        ActivityController<MainActivity> controller =
                TestGame.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("app://promo?id=7")));
        assertEquals("app://promo?id=7", RGAndroidCocosHelper.DeepLink);
        // Pausing empties DeepLink, so the link is only exposed while the activity is resumed.
        controller.pause();
        assertEquals("", RGAndroidCocosHelper.DeepLink);
        // The link comes from the newest intent delivered, not from the launch intent.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://promo?id=8"))).resume();
        assertEquals("app://promo?id=8", RGAndroidCocosHelper.DeepLink);
        // An intent without data empties the link on resume instead of keeping the previous one.
        controller.pause().newIntent(new Intent()).resume();
        assertEquals("", RGAndroidCocosHelper.DeepLink);
        controller.pause();

        // A pending deferred app link does not override a VIEW intent that carries data.
        AppLinkData.deferredTargetUri = Uri.parse("app://deferred");
        TestGame.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("app://promo?id=9")));
        assertEquals("app://promo?id=9", RGAndroidCocosHelper.DeepLink);
        // The deferred link is set again, and with no intent data the launch takes it as the deep
        // link.
        AppLinkData.deferredTargetUri = Uri.parse("app://deferred");
        TestGame.start();
        assertEquals("app://deferred", RGAndroidCocosHelper.DeepLink);
    }

    @Test
    public void apmRecordsTraceOnlyAfterStart() {
        TestGame.start();
        // This trace is stopped without ever being started, so it must produce no log line at all.
        Cocos2dxHelper.APM early = Cocos2dxHttpURLConnection.apmFactory.createAPM("early");
        early.putMetric("bytes", 1);
        early.stop();
        Cocos2dxHelper.APM apm = Cocos2dxHttpURLConnection.apmFactory.createAPM("http_get");
        apm.putMetric("bytes", 1);
        // The metric put before start is left out of the trace; only the response_ms metric put
        // after start is reported, together with the attribute.
        apm.start();
        apm.putMetric("response_ms", 42);
        apm.putArribute("host", "127.0.0.1");
        apm.stop();
        assertEquals(1, TestGame.logs("FirebasePerformance").size());
        assertTrue(TestGame.logs("FirebasePerformance").get(0)
                .startsWith("trace http_get attributes={host=127.0.0.1} metrics={response_ms=42}"));
    }

    @Test
    public void touchIsReportedAndDispatchResultKept() {
        MainActivity activity = TestGame.start();
        View view = new View(activity);
        view.setClickable(true);
        activity.setContentView(view);
        TestGame.idle();
        long now = SystemClock.uptimeMillis();
        // The clickable view consumes ACTION_DOWN, so dispatchTouchEvent must pass on true;
        // exactly one line is logged with action 0.
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertEquals(Collections.singletonList("touch org.coco2dx action=0"), TestGame.logs("SafeDK"));
    }
}
