/*
 * Reads and writes int values in the app-private preferences file named by FILE_NAME, opening it
 * afresh on each call.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
    public static final String FILE_NAME = "share_data";

    public static int getSharePreferenceInt(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static void setPreferenceInt(Context context, String key, int value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        // commit writes synchronously, so the caller waits until the value is on disk.
        edit.commit();
    }
}
