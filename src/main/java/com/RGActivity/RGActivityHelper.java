package com.RGActivity;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Holds the game's current activity for the helpers, and whether show/hide events are passed on to JS.
 */
public class RGActivityHelper {
    public static boolean onShowActive = true;
    public static boolean onHideActive = true;

    private static Cocos2dxActivity currentActivity = null;

    public static void setCurrentActivity(Cocos2dxActivity activity) {
        currentActivity = activity;
    }

    public static Cocos2dxActivity getCurrentActivity() {
        return currentActivity;
    }

    public static Context getContext() {
        return currentActivity;
    }
}
