package com.velvatro.helper;

import com.cocos.helper.RGCocosCallbackHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Hands the game's BI events to JS as the event name and its params as a JSON object string.
 */
public class StatisticsHelper {

    public static void postEvent(String eventName, HashMap<String, String> params) {
        RGCocosCallbackHelper.native_postBI(eventName, new JSONObject(params).toString());
    }
}
