// Stand-in for the lorratec lock-screen and ad SDK's entry point com.lorratec.lock.init.ScreenLock.
// It keeps the feature switches the app reads and writes (in the SDK's PreferenceHelper) and offers
// all of them; it builds no lock screen, cleaner or Wi-Fi check and shows no ad.
package com.lorratec.lock.init;

import com.lorratec.lock.util.PreferenceHelper;

public class ScreenLock {
    private static final ScreenLock INSTANCE = new ScreenLock();

    public static ScreenLock getInstance() {
        return INSTANCE;
    }

    public boolean getIsUsingClean() {
        return PreferenceHelper.getBoolean("is_using_clean", false);
    }

    public void setIsUsingClean(boolean using) {
        PreferenceHelper.setBoolean("is_using_clean", using);
    }

    public boolean getIsUsingLock() {
        return PreferenceHelper.getBoolean("is_using_lock", false);
    }

    public void setIsUsingLock(boolean using) {
        PreferenceHelper.setBoolean("is_using_lock", using);
    }

    public boolean getIsUsingWifiCheck() {
        return PreferenceHelper.getBoolean("is_using_wifi_check", false);
    }

    public void setIsUsingWifiCheck(boolean using) {
        PreferenceHelper.setBoolean("is_using_wifi_check", using);
    }

    public boolean isShowCleanSwitch() {
        return true;
    }

    public boolean isShowLockSwitch() {
        return true;
    }

    public boolean isShowWifiSwitch() {
        return true;
    }

    /** The ad SDK's gift ad; this stand-in shows none. */
    public void showGiftAd(String slot, int backgroundColor, long timeoutMillis) {
    }
}
