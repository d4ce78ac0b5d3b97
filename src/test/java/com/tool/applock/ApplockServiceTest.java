/*
 * Runs ApplockService against fake usage events and checks the lock overlay it adds to the window
 * manager. front() records a move-to-foreground event for a package and waits real time for the
 * service's background checks. It then runs the main looper and returns the single attached
 * AppLockerView, or null. The first test walks one locked app through the overlay appearing, a
 * wrong PIN, the home button, the right PIN, and screen off and on. The second test checks that
 * setting applocktag to false keeps any overlay away.
 */
package com.tool.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pro.app.lock.R;
import com.tool.applock.bean.AppModel;
import com.tool.applock.data.AppLockSettingsManager;
import com.tool.applock.data.ApplockDataManager;
import com.tool.applock.utils.PreferenceHelper;
import com.tool.applock.widget.AppLockerView;
import com.tool.applock.widget.Input;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ApplockServiceTest {
    /**
     * Only LOCKED is inserted into ApplockDataManager in setUp; OTHER is never locked.
     */
    private static final String LOCKED = "com.example.bank", OTHER = "com.example.game";
    private Application app;
    private ShadowWindowManagerImpl wm;
    /**
     * Event times start 20 s in the past and grow by 1 s per front() call. With the one-second
     * sleeps they keep increasing while staying behind the wall clock; the eight calls in the
     * first test reach now minus 12 s.
     */
    private long time = System.currentTimeMillis() - 20000;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        TestSupport.installApp(LOCKED, "Bank");
        TestSupport.installApp(OTHER, "Game");
        AppModel model = new AppModel();
        model.setPackageName(LOCKED);
        ApplockDataManager.getInstance(app).insert(model);
        AppLockSettingsManager.getInstance().setSecurityIndex(1);
        AppLockSettingsManager.getInstance().setPinPwd("1234");
    }

    /** Brings pkg to the front, lets the watchdog tick a few times and runs what it posted. */
    private AppLockerView front(String pkg) throws Exception {
        time += 1000;
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(pkg, time, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // The watchdog runs off the main looper, so only real time lets it tick; idling the looper
        // then runs what it posted.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        return overlay();
    }

    private AppLockerView overlay() {
        AppLockerView found = null;
        for (View v : wm.getViews()) {
            if (v instanceof AppLockerView) {
                // A second AppLockerView would mean the overlay was added twice, and this
                // assertion fails then.
                assertNull(found);
                found = (AppLockerView) v;
            }
        }
        return found;
    }

    @Test
    public void locksTheLockedAppUntilTheRightPin() throws Exception {
        Drawable icon = new ColorDrawable();
        shadowOf(app.getPackageManager()).setApplicationIcon(LOCKED, icon);
        Robolectric.buildService(ApplockService.class).create();
        assertNull(front(OTHER));
        AppLockerView view = front(LOCKED);
        assertSame(icon, ((ImageView) view.findViewById(R.id.ip)).getDrawable());
        assertEquals("Bank", ((TextView) view.findViewById(R.id.iq)).getText().toString());

        View line = view.findViewById(R.id.io);
        line.setX(0); // the shake ends back at the line's left
        Input.pin(view, "4321");
        shadowOf(Looper.getMainLooper()).idle();
        // getLeft is the layout position, so X matching it within 0.1 shows the looper idle ran
        // the shake to its end.
        assertEquals(line.getLeft(), line.getX(), 0.1);
        // A wrong PIN keeps the same overlay rather than adding another.
        assertSame(view, front(LOCKED));

        view.findViewById(R.id.dq).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        Input.pin(view, "1234");
        // Unlocked packages are kept in the app_unlocked string set; the overlay is removed once
        // the main looper runs.
        assertTrue(PreferenceHelper.getStringSet("app_unlocked", null).contains(LOCKED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(overlay());
        assertNull(front(LOCKED));

        assertNull(front(OTHER)); // no tick on the locked app can race the screen off
        // Screen off empties app_unlocked, so after screen on the next foreground of LOCKED is
        // locked again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(front(LOCKED));
        assertTrue(PreferenceHelper.getStringSet("app_unlocked", null).isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(front(LOCKED) != null);
        assertNull(front(OTHER));
    }

    @Test
    public void lockSwitchedOffShowsNothing() throws Exception {
        PreferenceHelper.setBoolean("applocktag", false);
        Robolectric.buildService(ApplockService.class).create();
        assertNull(front(LOCKED));
    }
}
