/*
 * Starts the AppLovin SDK with MAX mediation and hands watch requests to AdLovinHelper.
 * setLovinAdUnitId chooses the unit id before adMobSDKInit runs. When the SDK reports ready, the
 * rewarded ad is created with that id or with the built-in default. isInitializing is true between
 * the start call and that report, and it appears in error reports.
 */
package com.velvatro.helper;

import com.RGActivity.RGActivityHelper;
import com.RGInerface.RGInterface;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AdMobLovinHelper
{
    public static final String Tag = "AdMobHelper";
    public static RGInterface.CallBackFunction AMCallbackFunc = null;

    private static AdMobLovinHelper _instance = null;
    private final String normalLovinUnitId = "YOUR_DEFAULT_MAX_AD_UNIT_ID";

    private String currentUnitId = null;
    public boolean isInitializing = false;

    public static AdMobLovinHelper getInstance()
    {
        if (_instance == null)
        {
            _instance = new AdMobLovinHelper();
        }

        return _instance;
    }

    public void adMobSDKInit() {
        isInitializing = true;
        AppLovinSdk.getInstance(RGActivityHelper.getContext()).setMediationProvider("max");
        AppLovinSdk.initializeSdk(RGActivityHelper.getContext(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                isInitializing = false;
                // AppLovin SDK is initialized, start loading ads
                if(currentUnitId != null) {
                    AdLovinHelper.getInstance().createRewardedAd(currentUnitId);
                } else {
                    AdLovinHelper.getInstance().createRewardedAd(normalLovinUnitId);
                }
            }
        });
    }

    public void setLovinAdUnitId(String aid) {
        // Null or empty ids are ignored and any earlier id is kept; an id set after the SDK is
        // ready does not change the ad already created.
        if(aid != null && aid.length() > 0) {
            currentUnitId = aid;
        }
    }

    public void adModDoWatch(String num, RGInterface.CallBackFunction callbackFunc)
    {
        FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag", "adModDoWatch");
        RGEventDotHelper.do_MobEvent_ToSeeAd("AdLovin");
        // A RuntimeException from the player is printed and not passed on to the caller.
        try
        {
            AdLovinHelper.getInstance().rg_doAdPlayer(callbackFunc);
        }
        catch(RuntimeException e) {
            e.printStackTrace();
        }
    }
}
