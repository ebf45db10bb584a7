// Stand-in (stubs/) for AppLovin MAX's MaxRewardedAd: only the members this project calls. No ad network is
// reached: a load fills unless a test sets loadErrorCode, and a shown ad plays for VIDEO_MILLIS.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;

public class MaxRewardedAd {
    private static final String TAG = "MaxRewardedAd";
    public static final long VIDEO_MILLIS = 30 * 1000;
    // Test state: the error code the ad network answers loads with (0: an ad is filled). Tests that set it reset it.
    public static int loadErrorCode = 0;

    private static final HashMap<String, MaxRewardedAd> ads = new HashMap<>();

    private final String adUnitId;
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private MaxAd loadedAd = null;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    /** One ad per unit id. */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = ads.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            ads.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d(TAG, "loadAd " + adUnitId);
        final int code = loadErrorCode;
        main.post(() -> {
            if (code != 0) {
                listener.onAdLoadFailed(adUnitId, new MaxError(code));
            } else {
                loadedAd = new MaxAd(adUnitId);
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /** Plays the loaded ad over the activity; it is used up, and the user watches it to its end. */
    public void showAd() {
        final MaxAd ad = loadedAd;
        loadedAd = null;
        if (ad == null) {
            Log.d(TAG, "showAd " + adUnitId + ": no ad loaded");
            return;
        }
        Log.d(TAG, "showAd " + adUnitId + " over " + activity.getClass().getName());
        main.post(() -> {
            listener.onAdDisplayed(ad);
            listener.onRewardedVideoStarted(ad);
        });
        main.postDelayed(() -> {
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad, new MaxReward());
            listener.onAdHidden(ad);
        }, VIDEO_MILLIS);
    }
}
