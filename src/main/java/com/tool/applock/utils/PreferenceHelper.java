/*
 * Typed get and set wrappers over one private SharedPreferences file reached through
 * GlobalContext, so the application context must be set before any call. Setters write with apply,
 * which updates the in-memory values at once and saves to disk in the background, so a later read
 * in the same process sees the new value.
 */
package com.tool.applock.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferenceHelper {

    private static SharedPreferences getSharedPreference(Context context) {

        return context.getSharedPreferences("applock_pref", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {

        return getSharedPreference(GlobalContext.getAppContext())
                .getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultInt) {

        return getSharedPreference(GlobalContext.getAppContext()).getInt(key,
                defaultInt);
    }

    public static boolean getBoolean(String key, boolean defaultBoolean) {

        return getSharedPreference(GlobalContext.getAppContext()).getBoolean(
                key, defaultBoolean);
    }

    public static void setString(String key, String value) {

        getSharedPreference(GlobalContext.getAppContext()).edit()
                .putString(key, value).apply();
    }

    public static void setInt(String key, int value) {

        getSharedPreference(GlobalContext.getAppContext()).edit()
                .putInt(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {

        getSharedPreference(GlobalContext.getAppContext()).edit()
                .putBoolean(key, value).apply();
    }

    public static void setStringSet(String key, Set<String> stringSet) {
        getSharedPreference(GlobalContext.getAppContext()).edit().putStringSet(key, stringSet).apply();
    }

    /**
     * The returned set may be the stored instance itself, so callers that change it copy it first,
     * as AppLockerView does before adding a package.
     */
    public static Set<String> getStringSet(String key, Set<String> stringSet) {

        return getSharedPreference(GlobalContext.getAppContext()).getStringSet(key, stringSet);
    }
}
