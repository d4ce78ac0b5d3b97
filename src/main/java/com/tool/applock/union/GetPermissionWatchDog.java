/*
 * Polls on the main thread once a second for usage access and tells a single listener once access
 * appears. start posts the first check after one second and does nothing while the watch is
 * already running; each failed check posts the next one. On success the check stops the watch
 * before calling the listener, so the listener can start it again. Only one listener is kept, and
 * adding a new one replaces the previous one.
 */
package com.tool.applock.union;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * While started, checks every second on the main thread whether usage access is granted; once it
 * is, stops and tells its listener.
 */
public class GetPermissionWatchDog {
    /**
     * The request code passed to onPermissionGrandted for this usage-access check.
     */
    private static final int REQUEST_USAGE_ACCESS = 1;
    private static final long CHECK_MS = 1000;
    private static GetPermissionWatchDog sInstance;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PermissionListener mListener;
    private boolean mStarted;

    public interface PermissionListener {
        void onPermissionGrandted(int requestForWhat);
    }

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            // Same test as AppLockActivity.hasUsageStatsEnable: any stats row means access.
            List<UsageStats> stats = ((UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE))
                    .queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, System.currentTimeMillis());
            if (stats != null && !stats.isEmpty()) {
                PermissionListener listener = mListener;
                stop();
                if (listener != null) {
                    listener.onPermissionGrandted(REQUEST_USAGE_ACCESS);
                }
            } else {
                // Re-posts itself while access is missing; only success or stop ends the chain.
                mHandler.postDelayed(this, CHECK_MS);
            }
        }
    };

    private GetPermissionWatchDog(Context context) {
        mContext = context.getApplicationContext();
    }

    public static GetPermissionWatchDog getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GetPermissionWatchDog(context);
        }
        return sInstance;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mHandler.postDelayed(mCheck, CHECK_MS);
        }
    }

    public void stop() {
        mStarted = false;
        // Removes any pending check, so no listener call follows stop unless start is called
        // again.
        mHandler.removeCallbacks(mCheck);
    }

    public void addWatchdogEventListener(PermissionListener listener) {
        mListener = listener;
    }

    public void removeWatchdogEventListener() {
        mListener = null;
    }
}
