/*
 * Finds the foreground app by polling usage events on one background thread, and on each tick
 * reports it to every listener together with whether usage access is granted. start creates the
 * scheduled executor only when none exists. stop shuts it down and drops it, so a later start
 * makes a new one; both are synchronized so they cannot race. Listeners sit in a copy-on-write
 * list, so adding or removing one from any thread does not disturb a tick that is walking the
 * list. Listener calls run on the executor thread, not the main thread.
 */
package com.tool.applock.data;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Process;

import com.tool.applock.utils.L;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * While started, polls the foreground app from the usage events on a background thread and
 * reports it to every listener on each tick.
 */
public class AppLockWatchDog {
    private static final long TICK_MS = 250;
    // Events older than this are not read; the last package found is kept until a newer one shows.
    private static final long WINDOW_MS = 60 * 1000;
    private static AppLockWatchDog sInstance;
    private final Context mContext;
    private final List<WatchdogEventListener> mListeners = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService mExecutor;
    /**
     * Written only by tick on the executor thread. It is null until a foreground event has been
     * seen, and listeners receive that null.
     */
    private String mTopPkg;

    public interface WatchdogEventListener {
        void onAppTop(String packageName, boolean hasPermission);
    }

    private AppLockWatchDog(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AppLockWatchDog getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLockWatchDog(context);
        }
        return sInstance;
    }

    public synchronized void start() {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadScheduledExecutor();
            // With a fixed delay, the next tick starts TICK_MS after the previous one ends, so
            // ticks never overlap; the first tick runs at once.
            mExecutor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    // A throw would cancel all later ticks, so each tick's failure is only logged.
                    try {
                        tick();
                    } catch (Exception e) {
                        L.d(e);
                    }
                }
            }, 0, TICK_MS, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void stop() {
        if (mExecutor != null) {
            // shutdownNow interrupts a running tick as well as cancelling the later ones.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    public void addWatchdogEventListener(WatchdogEventListener listener) {
        mListeners.add(listener);
    }

    public void removeWatchdogEventListener(WatchdogEventListener listener) {
        mListeners.remove(listener);
    }

    private void tick() {
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
        // Every foreground event in the window overwrites mTopPkg, so the last one read wins.
        UsageEvents events = usm.queryEvents(now - WINDOW_MS, now);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            // ACTIVITY_RESUMED has the same value as MOVE_TO_FOREGROUND.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                mTopPkg = event.getPackageName();
            }
        }
        AppOpsManager appOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        // Checked on every tick, so a change in usage access reaches listeners on the next tick.
        boolean hasPermission = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), mContext.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        for (WatchdogEventListener listener : mListeners) {
            listener.onAppTop(mTopPkg, hasPermission);
        }
    }
}
