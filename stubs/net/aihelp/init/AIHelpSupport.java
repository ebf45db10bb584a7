// Stand-in (stubs/) for AIHelp's AIHelpSupport: only the members this project calls. No help desk is reached:
// show() logs the entrance it opens with the user config and language in force.
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class AIHelpSupport {
    private static final String TAG = "AIHelpSupport";

    private static boolean initialized = false;
    private static OnAIHelpInitializedCallback initializedCallback = null;
    private static String language = null;
    private static UserConfig userConfig = null;

    public static void init(Context context, String appKey, String domain, String appId) {
        Log.d(TAG, "init " + appId + " at " + domain);
        initialized = true;
        notifyInitialized();
    }

    /** Tells the callback on the main thread once init has run. */
    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
        notifyInitialized();
    }

    private static void notifyInitialized() {
        final OnAIHelpInitializedCallback callback = initializedCallback;
        if (initialized && callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onAIHelpInitialized(true, "initialized"));
        }
    }

    public static void updateSDKLanguage(String newLanguage) {
        language = newLanguage;
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static void show(String entranceId) {
        Log.d(TAG, "show " + entranceId + " language=" + language + " " + userConfig);
    }
}
