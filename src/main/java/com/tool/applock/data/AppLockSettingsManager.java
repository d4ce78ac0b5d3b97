/*
 * Lock settings kept through PreferenceHelper under fixed keys: the lock type as an int, and the
 * PIN and pattern as strings. The single instance holds no state of its own, so every getter reads
 * the stored value afresh and every setter writes straight through.
 */
package com.tool.applock.data;

import com.tool.applock.utils.PreferenceHelper;

/**
 * The lock type (0 none yet, 1 PIN, 2 pattern) and the stored PIN and pattern.
 */
public class AppLockSettingsManager {
    private static AppLockSettingsManager sInstance;

    private AppLockSettingsManager() {
    }

    public static synchronized AppLockSettingsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppLockSettingsManager();
        }
        return sInstance;
    }

    /**
     * Reads 0 until a lock type has been saved.
     */
    public int getSecurityIndex() {
        return PreferenceHelper.getInt("security_index", 0);
    }

    public void setSecurityIndex(int index) {
        PreferenceHelper.setInt("security_index", index);
    }

    public String getPinPwd() {
        return PreferenceHelper.getString("pin_pwd", "");
    }

    public void setPinPwd(String pwd) {
        PreferenceHelper.setString("pin_pwd", pwd);
    }

    public String getPatternPwd() {
        return PreferenceHelper.getString("pattern_pwd", "");
    }

    public void setPatternPwd(String pwd) {
        PreferenceHelper.setString("pattern_pwd", pwd);
    }
}
