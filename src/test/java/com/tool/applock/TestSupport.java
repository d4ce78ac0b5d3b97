/*
 * Shared static helpers for the Robolectric tests. reset() uses reflection on private static
 * fields to stop the watchdog and clear cached instances, so each test builds them again on its
 * own application. grantUsageAccess() and installApp() seed the shadow package and usage-stats
 * managers. idle() alternates main-looper runs with checks of the app's thread pools until
 * background work has settled.
 */
package com.tool.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.tool.applock.data.AppLockWatchDog;
import com.tool.applock.utils.GlobalContext;
import com.tool.applock.utils.ThreadManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/** Shared test set-up: fresh singletons, usage access, installed apps, waiting for background work. */
public final class TestSupport {

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        // setAccessible lets private fields be read and written.
        f.setAccessible(true);
        return f;
    }

    /** Robolectric keeps statics between tests: drop every singleton built on an earlier test's context. */
    public static void reset() throws Exception {
        Object dog = field(AppLockWatchDog.class, "sInstance").get(null);
        // The running watchdog is stopped before its reference is cleared, because afterwards no
        // code could reach it to stop it.
        if (dog != null) ((AppLockWatchDog) dog).stop();
        for (String c : new String[]{"com.tool.applock.data.AppLockWatchDog", "com.tool.applock.data.ApplockDataManager",
                "com.tool.applock.data.AppLockSettingsManager", "com.tool.applock.widget.NumberView",
                "com.tool.applock.union.GetPermissionWatchDog"}) {
            // A null target works because sInstance is static; each class is loaded by name.
            field(Class.forName(c), "sInstance").set(null, null);
        }
        // ShowUserWindow keeps its cached instance in userWindow rather than sInstance.
        field(Class.forName("com.tool.applock.union.ShowUserWindow"), "userWindow").set(null, null);
    }

    private static ShadowPackageManager pm() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** Makes AppLockActivity's two usage checks pass: a settings screen and a stats row. */
    public static void grantUsageAccess() {
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        // A resolvable intent for ACTION_USAGE_ACCESS_SETTINGS answers the check that the settings
        // screen exists.
        pm().addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        UsageStatsManager usm = (UsageStatsManager) GlobalContext.getAppContext()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        ShadowUsageStatsManager shadow = shadowOf(usm);
        // One stats row under INTERVAL_BEST makes a usage query come back non-empty.
        shadow.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.android.settings").setFirstTimeStamp(1).setLastTimeStamp(2).build());
    }

    /** An installed app with a launcher activity. */
    public static void installApp(String pkg, CharSequence label) {
        PackageInfo app = new PackageInfo();
        app.packageName = pkg;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = pkg;
        // The label is set on both the application and the launcher activity, so either lookup
        // finds it.
        app.applicationInfo.nonLocalizedLabel = label;
        pm().installPackage(app);
        pm().setApplicationIcon(pkg, new ColorDrawable(0xFF43A047));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // addActivityIfNotPresent plus a MAIN/LAUNCHER filter makes the package appear in queries
        // for launchable activities.
        pm().addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm().addIntentFilterForActivity(main, filter);
    }

    /** Waits for the thread pools and the DB writer, running the main looper until all is quiet. */
    public static void idle() throws Exception {
        ExecutorService db = (ExecutorService) field(ThreadManager.class, "sDbWriteExecutor").get(null);
        ThreadPoolExecutor bg = (ThreadPoolExecutor) field(ThreadManager.class, "sBackgroundExecutor").get(null);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Stops after three quiet rounds in a row or after 500 rounds. At 5 ms of sleep per round,
        // the sleeps alone add up to 2.5 s at the cap.
        for (int quiet = 0, i = 0; quiet < 3 && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Waiting on an empty task returns once the DB writer has reached it.
            db.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
            // Quiet means no running background task and no running or queued AsyncTask. One quiet
            // round is not enough, since finished work may post to the main looper and start more.
            boolean busy = bg.getActiveCount() + tasks.getActiveCount() + tasks.getQueue().size() > 0;
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(5);
        }
        // A last looper run handles anything posted by the final task.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
