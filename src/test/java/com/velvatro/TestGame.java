package com.velvatro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.RGActivity.RGActivityHelper;
import com.velvatro.activity.MainActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test support: starts the app as its launcher does and reads what it handed to the game's JS and the logs. */
public final class TestGame {
    private TestGame() {
    }

    /** Launches MainActivity through create, start and resume, with the given intent (null: the launcher's). */
    public static ActivityController<MainActivity> launch(Intent intent) {
        ActivityController<MainActivity> controller = intent == null
                ? Robolectric.buildActivity(MainActivity.class) : Robolectric.buildActivity(MainActivity.class, intent);
        controller.setup();
        idle();
        return controller;
    }

    public static MainActivity start() {
        return launch(null).get();
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scripts evaluated on the GL thread so far, once everything posted to it before this call has run. */
    public static List<String> scripts() {
        CountDownLatch done = new CountDownLatch(1);
        RGActivityHelper.getCurrentActivity().runOnGLThread(done::countDown);
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    /** The last script evaluated that contains the given text, or null. */
    public static String script(String text) {
        String found = null;
        for (String script : scripts()) {
            if (script.contains(text)) {
                found = script;
            }
        }
        return found;
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
