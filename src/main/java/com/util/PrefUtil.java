/*
 * Reads and writes single string values in private SharedPreferences files named by the caller.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference设置工具类
 */
public class PrefUtil {

    public static String getPref(Context context, String name, String key) {
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // An absent key reads as an empty string.
        return pref.getString(key, "");
    }

    public static void putPref(Context context, String name, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning.
        editor.commit();
    }
}
