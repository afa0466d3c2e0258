package com.garveto.newbharatbiz.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's string settings. An unset key reads as "", so callers may call equals on it.
 */
public class SharedPreferenceClass {
    SharedPreferences sharedPreferences;

    public SharedPreferenceClass(Context context) {
        sharedPreferences = context.getSharedPreferences("NewBharatBiz", Context.MODE_PRIVATE);
    }

    public String getValue_string(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void setValue_string(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }
}
