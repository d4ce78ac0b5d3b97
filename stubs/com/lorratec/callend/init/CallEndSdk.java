// Stand-in for the lorratec call-end SDK's entry point com.lorratec.callend.init.CallEndSdk: it keeps
// the call-end switch (in the lock SDK's PreferenceHelper file) and offers it; no call-end screen.
package com.lorratec.callend.init;

import com.lorratec.lock.util.PreferenceHelper;

public class CallEndSdk {
    private static final CallEndSdk INSTANCE = new CallEndSdk();

    public static CallEndSdk getInstance() {
        return INSTANCE;
    }

    public boolean getIsUsingCallEnd() {
        return PreferenceHelper.getBoolean("is_using_call_end", false);
    }

    public void setIsUsingCallEnd(boolean using) {
        PreferenceHelper.setBoolean("is_using_call_end", using);
    }

    public boolean getIsShowInappSwitch() {
        return true;
    }
}
