package com.cocos.helper;

import android.provider.Settings;

import com.RGActivity.RGActivityHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.velvatro.helper.PlatformHelper;

import java.util.Locale;

/**
 * Device and launch state that the game's JS reads.
 */
public class RGAndroidCocosHelper {
    // The launch or deferred deep link, "" when there is none.
    public static String DeepLink = "";
    // The id of the game message box that is open, -1 while none is.
    public static int CurrentJSMsgBoxId = -1;

    /**
     * The advertising id from Play services, "" when it can't be had.
     */
    public static String GetGaid() {
        try {
            String id = AdvertisingIdClient.getAdvertisingIdInfo(RGActivityHelper.getContext()).getId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String GetAndroidId() {
        return Settings.Secure.getString(RGActivityHelper.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Language and country, like zh_CN.
     */
    public static String GetDeviceLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String GetDeviceCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Whether the Play Store, which serves in-app review, is installed.
     */
    public static boolean playCoreAvailable() {
        return PlatformHelper.getInstance().isGPStroreInstalled();
    }
}
