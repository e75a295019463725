package com.jalrimex.user.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store on the same "FixoCartData" file as GlobalList. saveData is static, so it works
 * once any instance has been constructed.
 */
public class YourPreference {

    private static SharedPreferences prefsHelper;

    public YourPreference(Context context) {
        prefsHelper = context.getApplicationContext().getSharedPreferences("FixoCartData", Context.MODE_PRIVATE);
    }

    public static void saveData(String key, String value) {
        prefsHelper.edit().putString(key, value).apply();
    }

    /**
     * Null when the key was never saved.
     */
    public String getData(String key) {
        return prefsHelper.getString(key, null);
    }
}
