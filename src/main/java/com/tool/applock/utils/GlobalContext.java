/*
 * Process-wide holder of the application context, reached through getAppContext by
 * PreferenceHelper, Constants and the lock views.
 */
package com.tool.applock.utils;

import android.content.Context;

public class GlobalContext {
    private static Context sAppContext;

    private GlobalContext() {
    }

    public static final void setAppContext(Context context) {
        if (context != null) {
            sAppContext = context.getApplicationContext();
        }
    }

    public static final Context getAppContext() {
        // Checked only with assertions enabled; otherwise null is returned before setAppContext
        // runs.
        assert sAppContext != null;
        return sAppContext;
    }
    
}
