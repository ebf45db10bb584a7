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
    private static String suffix() {
        return ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix");
    }

    @Test
    public void launchSetsCrashKeysAndWebViewDirectoryPerProcess() {
        TestGame.start();
        assertTrue(TestGame.logs("FirebaseCrashlytics").contains("key code=" + Cocos2dxHelper.hashCode));
        assertTrue(TestGame.logs("FirebaseCrashlytics").contains("log LaunchOver"));
        assertNotNull(Cocos2dxHttpURLConnection.apmFactory);
        assertNull(suffix());

        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        other.processName = "com.topwar.gp.vn:remote";
        other.pid = Process.myPid();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(other));
        TestGame.start();
        assertEquals("com.topwar.gp.vn:remote", suffix());
    }
}
