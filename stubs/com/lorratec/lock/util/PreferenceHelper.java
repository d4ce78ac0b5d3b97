// Stand-in for the lorratec lock-screen SDK's com.lorratec.lock.util.PreferenceHelper: the members
// the app calls, kept in the SDK's own SharedPreferences file (apart from the app's "applock_pref").
package com.lorratec.lock.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tool.applock.utils.GlobalContext;

public class PreferenceHelper {

    private static SharedPreferences getSharedPreference() {
        return GlobalContext.getAppContext().getSharedPreferences("lorratec_lock_pref", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultBoolean) {
        return getSharedPreference().getBoolean(key, defaultBoolean);
    }

    public static void setBoolean(String key, boolean value) {
        getSharedPreference().edit().putBoolean(key, value).apply();
    }

    public static void setLong(String key, long value) {
        getSharedPreference().edit().putLong(key, value).apply();
    }
}
