/*
 * Starts AppLockActivity without usage access and follows the prompt that appears. The dialog
 * button opens the usage-access settings and adds a guide view to the window manager. Closing the
 * guide ends the dialog and the activity, and once access is granted the activity is started
 * again. guide() finds the guide as the window view that contains ji.
 */
package com.tool.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.pro.app.lock.R;
import com.tool.applock.union.UserStatsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UsageAccessPromptTest {

    @Before
    public void setUp() throws Exception {
        // grantUsageAccess is not called, so the access checks fail and the dialog shows.
        TestSupport.reset();
    }

    private static View guide(ShadowWindowManagerImpl wm) {
        for (View v : wm.getViews()) {
            if (v.findViewById(R.id.ji) != null) return v;
        }
        return null;
    }

    @Test
    public void promptOpensSettingsAndGuideThenGrantBringsTheLockBack() {
        AppLockActivity activity = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserStatsDialog && dialog.isShowing());

        dialog.findViewById(R.id.ih).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        View guide = guide(wm);
        guide.findViewById(R.id.ji).performClick();
        assertEquals(null, guide(wm));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing() && activity.isFinishing());

        // still no access: nothing happens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        TestSupport.grantUsageAccess();
        // One more second of looper time after the grant is enough for AppLockActivity to be
        // started again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AppLockActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
