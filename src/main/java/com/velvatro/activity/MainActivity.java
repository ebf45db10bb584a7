/*
 * Game entry activity built on the Cocos AppActivity that adds per-process WebView setup, crash
 * tagging, performance tracing, deep links and touch reporting. onCreate gives each secondary
 * process its own WebView data directory on Android 9+, tags crash reports, and installs a factory
 * so Cocos HTTP connections are timed with Firebase Performance traces through TopWarAPM. Deep
 * links flow through the activity's intent: onNewIntent replaces it, onResume copies its URI into
 * RGAndroidCocosHelper.DeepLink and onPause clears that field, so the link is set only while the
 * activity is resumed.
 */
package com.velvatro.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.cocos.helper.RGAndroidCocosHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxHttpURLConnection;

public class MainActivity extends AppActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // From Android 9, processes cannot share one WebView data directory. The main process
            // is named after the package and keeps the default directory, while any other process
            // gets its own name as a suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName(this);
                if (processName != null) {
                    if (!getPackageName().equals(processName)) {
                        WebView.setDataDirectorySuffix(processName);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Without a Cocos context the rest of setup is skipped, so neither the crash keys nor the
        // APM factory are installed.
        if (Cocos2dxActivity.getContext() == null)
            return;

        //firebase crash record
        FirebaseCrashlytics.getInstance().setCustomKey("code", String.valueOf(Cocos2dxHelper.hashCode));
        FirebaseCrashlytics.getInstance().log("LaunchOver");

        // Each trace name requested by the HTTP layer gets a new TopWarAPM instance.
        Cocos2dxHttpURLConnection.apmFactory = new Cocos2dxHelper.APMFactory() {
            @Override
            public Cocos2dxHelper.APM createAPM(String traceName) {
                return new TopWarAPM(traceName);
            }
        };
    }

    /**
     * Finds the running process whose pid matches this one. It returns null for a null context,
     * when no entry matches, or when the lookup throws.
     */
    public String getProcessName(Context context) {
        // 获取当前进程名
        if (null == context) {
            return null;
        }
        try {
            ActivityManager activityManager
                    = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo processInfo :
                    activityManager.getRunningAppProcesses()) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return null;
    }

    /**
     * The Firebase trace is created on the first start call. Metrics and attributes sent before
     * that are dropped, and stop does nothing if start was never called.
     */
    class TopWarAPM implements Cocos2dxHelper.APM {
        private String _traceName;
        private Trace _trace;

        public TopWarAPM(String traceName) {
            super();
            _traceName = traceName;
        }

        @Override
        public void start() {
           if(_trace==null){
               _trace = FirebasePerformance.getInstance().newTrace(_traceName);
           }
            _trace.start();
        }

        @Override
        public void putMetric(String key, long value) {
            if (_trace != null) {
                _trace.putMetric(key, value);
            }
        }

        @Override
        public void putArribute(String key, String value) {
            if (_trace != null) {
                _trace.putAttribute(key, value);
            }
        }

        @Override
        public void stop() {
            if (_trace != null) {
                _trace.stop();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        parseDeepLink();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the onResume that follows read the new link's URI
        // instead of the launch intent's.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        // The field is cleared before super.onPause runs, so no stale link remains once the
        // activity stops being in front.
        clearDeepLink();
        super.onPause();
    }

    void parseDeepLink() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        String promotionDeepLink = "";
        // An intent without data publishes an empty string, so DeepLink is never set to null here;
        // the same intent republishes its link on every resume.
        if (data != null) {
            promotionDeepLink = data.toString();
        }
        RGAndroidCocosHelper.DeepLink = promotionDeepLink;
        Log.d("MainActivity", "promotionDeepLink======" + promotionDeepLink);
    }

    void clearDeepLink() {
        RGAndroidCocosHelper.DeepLink = "";
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Every touch is reported to DetectTouchUtils before normal dispatch, and the result of
        // normal dispatch is returned unchanged.
        DetectTouchUtils.activityOnTouch("org.coco2dx", me);
        return super.dispatchTouchEvent(me);
    }
}
