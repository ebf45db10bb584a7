/*
 * Drives one MAX rewarded ad and handles its listener events. createRewardedAd binds the ad to the
 * current activity and starts loading. rg_doAdPlayer either shows a ready ad or reloads and opens
 * the not-filled message box, keeping the callback so onAdLoaded can show the ad once it arrives.
 * Completion sets rg_seeFinish; the reward and hide events report the outcome to the stored
 * callback and analytics. Every hide, load failure and display failure starts another load. Load
 * failures retry with growing delays, and each error code is reported once per ad unit.
 */
package com.velvatro.helper;

import android.os.Handler;
import android.util.Log;

import com.RGActivity.RGActivityHelper;
import com.RGInerface.RGInterface;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.cocos.helper.RGAndroidCocosHelper;
import com.cocos.helper.RGCocosCallbackHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

class AdLovinHelper implements MaxRewardedAdListener
{
    public static final String Tag = "AdLovinHelper";

    private static AdLovinHelper _instance = null;

    public static AdLovinHelper getInstance()
    {
        if (_instance == null)
        {
            _instance = new AdLovinHelper();
        }

        return _instance;
    }

    /**
     * Null until createRewardedAd runs after SDK start-up; rg_doAdPlayer checks for this.
     */
    private MaxRewardedAd rewardedAd;
    /**
     * Pending request from the game. Non-null means a show is wanted; it is cleared after a reward
     * or after an unfinished close.
     */
    private RGInterface.CallBackFunction callback = null;
    /**
     * Reset before each show and set by onRewardedVideoCompleted; onAdHidden reads it to tell a
     * finished view from an early close.
     */
    private boolean rg_seeFinish = false;
    /**
     * Consecutive load failures, reset to zero on a successful load; this count sets the retry
     * delay.
     */
    private int retryAttempt;
    private boolean notFillFlag = false;
    /**
     * Error codes already reported, per ad unit id. The map is never cleared here, so each code
     * goes to ReportError once per unit.
     */
    private HashMap<String, HashSet<Integer>> _videoFaildReasonMap = new HashMap<>();

    void createRewardedAd(String unitId)
    {
        Log.d(Tag, "unitId: " + unitId);
        // The ad is tied to whichever activity is current at this moment.
        rewardedAd = MaxRewardedAd.getInstance(unitId, RGActivityHelper.getCurrentActivity());
        rewardedAd.setListener(this);
        FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag", "AD_INIT");
        // Load the first ad
        rewardedAd.loadAd();
        FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag", "AD_INIT_DONE");
    }

    void rg_doAdPlayer(RGInterface.CallBackFunction callbackFunc)
    {
        // Before SDK start-up finishes there is no ad: the callback gets SeeVdFailed at once and
        // is not stored.
        if (rewardedAd == null) {
            RGCocosCallbackHelper.ReportError("rewarded Ad is null, is initializing: " + AdMobLovinHelper.getInstance().isInitializing);
            if(callbackFunc != null) {
                callbackFunc.callBackFunc("SeeVdFailed");
            }
            showDisplayerrorAlert();
            return;
        }
        callback = callbackFunc;
        rg_seeFinish = false;
        if (rewardedAd.isReady())
        {
            rewardedAd.showAd();
            // An open game message box is closed once the ad is shown; -1 marks that none is open.
            if (RGAndroidCocosHelper.CurrentJSMsgBoxId >= 0) {
                RGCocosCallbackHelper.closeGameMsgBox(RGAndroidCocosHelper.CurrentJSMsgBoxId);
                RGAndroidCocosHelper.CurrentJSMsgBoxId = -1;
            }
        }
        else {
            // The callback stays stored through this reload, so if the load succeeds, onAdLoaded
            // shows the ad without another request.
            FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag", "AD_WATCH");
            // Load the ad again
            rewardedAd.loadAd();
            FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag", "AD_WATCH_DONE");
            showDisplayerrorAlert();
        }
    }

    public void showDisplayerrorAlert() {
        if (RGAndroidCocosHelper.CurrentJSMsgBoxId >= 0) {
            RGCocosCallbackHelper.closeGameMsgBox(RGAndroidCocosHelper.CurrentJSMsgBoxId);
            RGAndroidCocosHelper.CurrentJSMsgBoxId = -1;
        }
        RGCocosCallbackHelper.openGameMsgBox("system_131845", "ad_not_fill");
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        RGEventDotHelper.do_MobEvent_loadingAdFinish("AdLovin");
        // A load that finishes with no request pending only keeps the ad ready for the next
        // rg_doAdPlayer.
        if(callback != null)
        {
            rewardedAd.showAd();

            if (RGAndroidCocosHelper.CurrentJSMsgBoxId >= 0) {
                RGCocosCallbackHelper.closeGameMsgBox(RGAndroidCocosHelper.CurrentJSMsgBoxId);
                RGAndroidCocosHelper.CurrentJSMsgBoxId = -1;
            }
        }

        // Rewarded ad is now loaded and ready to be displayed
        notFillFlag = false;
        // Reset retry attempt
        retryAttempt = 0;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag", "AD_HIDE");
        // A completed video logs success and the network here as well; trackNetWork logs its event
        // only once because it clears ADProcess.
        if(rg_seeFinish)
        {
            RGEventDotHelper.do_MobEvent_SeeAdFinish(0, "AdLovin");
            AdHelper.getInstance().trackNetWork();
        }
        else
        {
            RGEventDotHelper.do_MobEvent_SeeAdFinish(1, "AdLovin");
            // Closing before completion reports SeeVdFailed and drops the request.
            if (callback != null) {
                callback.callBackFunc("SeeVdFailed");
                callback = null;
            }
        }

        // Rewarded ad is hidden. Pre-load the next ad.
        rewardedAd.loadAd();
        FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag", "AD_HIDE_DONE");
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Rewarded ad failed to load
        // Retry with exponentially higher delays, up to a maximum delay of 64 seconds.
        int errorCode = error.getCode();

        boolean reportError = false;
        // The first failure with a given code for this unit is reported; repeats are only logged.
        if (_videoFaildReasonMap.containsKey(adUnitId)) {
            HashSet<Integer> set = _videoFaildReasonMap.get(adUnitId);
            if (set.contains(errorCode)) {
                reportError = false;
            } else {
                reportError = true;
                set.add(errorCode);
            }
        } else {
            reportError = true;
            HashSet<Integer> set = new HashSet<>();
            set.add(errorCode);
            _videoFaildReasonMap.put(adUnitId, set);
        }

        if (reportError) {
            RGCocosCallbackHelper.ReportError("rewarded Ad " + adUnitId + " load failed: " + errorCode);
        }

        // Only error code 204 sets notFillFlag; every other code clears it.
        if(errorCode == 204) {
            notFillFlag = true;
        } else {
            notFillFlag = false;
        }

        retryAttempt++;
        // The delay is 2^min(6, attempts) seconds: attempt 1 waits 2 s, attempt 3 waits 8 s, and
        // attempt 6 or later waits 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run(){
                FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag", "AD_FAIL");
                rewardedAd.loadAd();
                FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag", "AD_FAIL_DONE");
            }
        }, delayMillis);

        Log.e(Tag, "onAdLoadFailed  errorCode: " + errorCode);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        int errorCode = error.getCode();

        // Rewarded ad failed to display. Load the next ad.
        FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag", "AD_FAIL");
        rewardedAd.loadAd();
        FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag", "AD_FAIL_DONE");

        // A null ad falls back to a fixed key so the dedupe map still applies.
        String adUnitId = ad != null ? ad.getAdUnitId() : "default-id-max-ad-null";

        boolean reportError = false;
        if (_videoFaildReasonMap.containsKey(adUnitId)) {
            HashSet<Integer> set = _videoFaildReasonMap.get(adUnitId);
            if (set.contains(errorCode)) {
                reportError = false;
            } else {
                reportError = true;
                set.add(errorCode);
            }
        } else {
            reportError = true;
            HashSet<Integer> set = new HashSet<>();
            set.add(errorCode);
            _videoFaildReasonMap.put(adUnitId, set);
        }

        if (reportError) {
            RGCocosCallbackHelper.ReportError("rewarded Ad " + adUnitId + " onAdDisplayFailed: " + errorCode);
        }
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        rg_seeFinish = true;
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // Rewarded ad was displayed and user should receive the reward
        RGEventDotHelper.do_MobEvent_SeeAdFinish(0,"AdLovin");
        // trackNetWork clears ADProcess, so a later trackNetWork from onAdHidden for this ad logs
        // nothing.
        AdHelper.getInstance().trackNetWork();
        if (callback != null) {
            callback.callBackFunc("Complete");
        }
        callback = null;
    }
}
