/*
 * Entry point for rewarded ads used by the game layer. rg_onReadyToLogin(true) sets the MAX ad
 * unit and starts SDK setup through AdMobLovinHelper. rg_doWatchAdMob forwards a watch request
 * there and, three seconds later, stores in ADProcess which ad network's activity is on top.
 * trackNetWork runs when an ad finishes; it turns that value into one AppsFlyer event and clears
 * it. The create, enter-game and permission hooks are empty.
 */
package com.velvatro.helper;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.RGActivity.RGActivityHelper;
import com.RGInerface.RGInterface;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;

public class AdHelper {
    public static final String Tag = "AdHelper";
    public String adCodeId = "YOUR_AD_CODE_ID";
    public static String SDK_TYPE = "applovin";
    /**
     * Network name taken from the last sampled top activity; it is null when the class was not
     * recognised or after it has been logged.
     */
    public static String ADProcess = null;

    private static AdHelper _instance = null;
    private RGInterface.CallBackFunction callback = null;

    public static void rg_onCreateGame(Bundle saveInstanceState) {
    }

    public static void rg_onEnterGame() {
    }

    public static void rg_onReadyToLogin(boolean flag) {
        if (flag) {
            try {
                AdHelper.getInstance().initAdService(RGActivityHelper.getContext());
            } catch (Exception e) {
                Log.e(Tag, "rg_onReadyToLogin  errorMsg: " + e);
            }
        }
    }

    // 获取单例
    public static AdHelper getInstance() {

        if (_instance == null) {
            _instance = new AdHelper();
        }

        return _instance;
    }

    public String getADType() {
        return "applovin";
    }

    /**
     * The unit id is set before adMobSDKInit because the SDK-ready listener reads it to create the
     * rewarded ad.
     */
    public void initAdService(Context cx) {
        AdMobLovinHelper.getInstance().setLovinAdUnitId("YOUR_MAX_AD_UNIT_ID");
        AdMobLovinHelper.getInstance().adMobSDKInit();
    }

    // 观看广告，3秒后记录当前顶层Activity对应的广告网络
    public void rg_doWatchAdMob(String num, RGInterface.CallBackFunction callbackFunc) {
        AdMobLovinHelper.getInstance().adModDoWatch(num, callbackFunc);
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    ActivityManager am = (ActivityManager) RGActivityHelper.getContext().getSystemService(Context.ACTIVITY_SERVICE);
                    // Reads only the first running task's top activity. Any failure, such as an
                    // empty task list, is caught and printed.
                    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                    if (cn != null) {
                        String pkgName = cn.getClassName();
                        if (pkgName != null) {
                            String net = AdHelper.getInstance().getNetWorkByPkgName(pkgName);
                            ADProcess = net;
                            // The crash report key stores the raw activity class name, even when
                            // that name maps to no network.
                            FirebaseCrashlytics.getInstance().setCustomKey("MaxNetWork", pkgName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3 * 1000);
    }

    public static void rg_authPermissions() {
    }

    /**
     * Matches exact class names only; for example "com.google.android.gms.ads.AdActivity" gives
     * "AdMob", and any other name gives null.
     */
    public String getNetWorkByPkgName(String pkgName) {
        Log.d("NetWorkByPkgName", pkgName);
        if (pkgName.equals("com.google.android.gms.ads.AdActivity")) {
            return "AdMob";
        } else if (pkgName.equals("com.facebook.ads.AudienceNetworkActivity")) {
            return "Facebook";
        } else if (pkgName.equals("com.applovin.adview.AppLovinInterstitialActivity")) {
            return "AppLovin";
        } else {
            return null;
        }
    }

    public void trackNetWork() {
        if (ADProcess != null) {
            Context context = RGActivityHelper.getContext();
            // For example, ADProcess "AdMob" logs "af_ad_view_AdMob" with no values. Clearing it
            // afterwards makes a second call for the same ad log nothing.
            String eventName = "af_ad_view_" + ADProcess;
            HashMap<String, Object> eventValues = new HashMap<String, Object>();
            AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
            ADProcess = null;
        }
    }
}
