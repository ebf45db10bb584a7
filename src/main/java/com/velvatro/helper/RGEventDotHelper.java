/*
 * Builds the param map for each ad or share event and posts it under a fixed event name through
 * StatisticsHelper, which passes it on to JS as JSON.
 */
package com.velvatro.helper;

import java.util.HashMap;

/**
 * Ad and share event dots, each posted as one BI event through StatisticsHelper.
 */
public class RGEventDotHelper {

    public static void do_MobEvent_ToSeeAd(String adType) {
        HashMap<String, String> param = new HashMap<>();
        param.put("adType", adType);
        StatisticsHelper.postEvent("MobEvent_ToSeeAd", param);
    }

    public static void do_MobEvent_loadingAdFinish(String adType) {
        HashMap<String, String> param = new HashMap<>();
        param.put("adType", adType);
        StatisticsHelper.postEvent("MobEvent_loadingAdFinish", param);
    }

    // result: 0 watched to the end, 1 closed early
    public static void do_MobEvent_SeeAdFinish(int result, String adType) {
        HashMap<String, String> param = new HashMap<>();
        // The result code is sent as a string, because the params map holds strings only.
        param.put("result", String.valueOf(result));
        param.put("adType", adType);
        StatisticsHelper.postEvent("MobEvent_SeeAdFinish", param);
    }

    public static void do_ModEvent_WechatShare() {
        // An empty map is posted as the JSON object {}.
        StatisticsHelper.postEvent("ModEvent_WechatShare", new HashMap<String, String>());
    }
}
