// Stand-in for the ad SDK's load timeout helper (the SDK is not served by any registry): with no
// timer set it only lets the first load result through.
package com.lorratec.ad.util;

public class TimeoutHelper {

    private boolean mFinished;

    public boolean finish() {
        if (mFinished) {
            return false;
        }
        mFinished = true;
        return true;
    }
}
