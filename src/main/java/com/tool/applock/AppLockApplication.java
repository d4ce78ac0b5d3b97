package com.tool.applock;

import android.app.Application;
import android.content.Intent;

import com.tool.applock.utils.GlobalContext;

/**
 * The app's start: sets the global context that the helpers read, then starts the lock service.
 */
public class AppLockApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContext.setAppContext(this);
        startService(new Intent(this, ApplockService.class));
    }
}
