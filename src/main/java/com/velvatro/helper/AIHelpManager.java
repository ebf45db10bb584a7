/*
 * Wraps the AIHelp support SDK behind a lazily created shared instance. init starts the SDK with
 * the app context and registers this object as the initialization listener. showElva first pushes
 * fresh user data through updateUserInfo, then opens one of two support entrances chosen from the
 * user tags. The listener callback does nothing with its result.
 */
package com.velvatro.helper;

import android.util.Log;

import com.RGActivity.RGActivityHelper;

import java.util.ArrayList;
import java.util.Arrays;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import org.json.JSONObject;

public class AIHelpManager implements OnAIHelpInitializedCallback {
    public static final String TAG = "AIHelpManager";

    private static AIHelpManager _instance = null;

    public static AIHelpManager getInstance() {

        if (_instance == null) {
            _instance = new AIHelpManager();
        }

        return _instance;
    }

    // 初始化Ai SDK
    public void init() {
        // Any exception from SDK start-up is only logged and is not rethrown to the caller.
        try {
            AIHelpSupport.init(RGActivityHelper.getContext(), "YOUR_AIHELP_APP_KEY",
                    "helpdesk.example", "YOUR_AIHELP_APP_ID");

            // 设置监听AI初始化完成的回调
            AIHelpSupport.setOnAIHelpInitializedCallback(this);

        } catch (Exception e) {
            Log.e(TAG, "rg_onEnterGame  errorMsg: " + e);
        }
    }

    // 更新AI SDK的语言
    public void updateLanguage(String newLanguage) {
        AIHelpSupport.updateSDKLanguage(newLanguage);
    }

    // 更新AI的用户信息，customData格式为 key:value,key:value
    public void updateUserInfo(String user_name, String user_id, String server_id,
                               String user_tags, String customData) {

        JSONObject jsonObject = new JSONObject();
        // Null or empty customData skips parsing, and an empty JSON object is sent.
        if (customData != null && customData.length() > 0) {
            try {
                ArrayList<String> strList = new ArrayList<>(Arrays.asList(customData.split(",")));
                String[] tempItem;
                if (strList.size() > 0) {
                    for (String item : strList) {
                        // Splits on the first colon only, so "lvl:5,note:a:b" gives {lvl:"5",
                        // note:"a:b"}; items without a colon are dropped, and a repeated key keeps
                        // its last value.
                        tempItem = item.split(":", 2);
                        if (tempItem.length == 2) {
                            jsonObject.put(tempItem[0], tempItem[1]);
                        }
                    }
                }
            } catch (Exception e) {
                // Entries put before the failure stay in the object and are still sent.
                Log.d(TAG, "Elva CustomData error!");
            }
        }
        AIHelpSupport.updateUserInfo(
                new UserConfig.Builder()
                        .setUserId(user_id)             // 设置用户ID
                        .setUserName(user_name)         // 设置用户name
                        .setServerId(server_id)         // 设置serverId
                        .setUserTags(user_tags)         // 设置用户标签
                        .setCustomData(jsonObject.toString())        // 设置customData
                        .build());
    }

    // 开始AI
    public void showElva(String user_name, String user_id, String server_id,
                         String user_lan, String user_tags, String customData) {
        // 每次开启前更新最新的用户信息
        updateUserInfo(user_name, user_id, server_id, user_tags, customData);

        // A tag string containing LoadingCall anywhere selects "E003"; null or any other tags
        // select "E002".
        if (user_tags != null && user_tags.indexOf("LoadingCall") >= 0) {
            AIHelpSupport.show("E003");
        } else {
            AIHelpSupport.show("E002");
        }
    }

    @Override
    public void onAIHelpInitialized(boolean result, String s) {
    }
}
