/*
 * Checks two settings jobs on both SettingsActivity and AppLockSettingActivity. The first is
 * turning the lock switch off, which must check the stored secret first. The second is changing
 * the secret type, which checks the old secret and then asks for the new one twice. Each test
 * loops over SCREENS, and open() stores PIN 1234, pattern 0124 and the chosen security index
 * before building the screen. The applocktag preference, read with default true, is not reset by
 * open(), so each pass has to leave it on.
 */
package com.tool.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pro.app.lock.R;
import com.tool.applock.data.AppLockSettingsManager;
import com.tool.applock.union.SettingsActivity;
import com.tool.applock.utils.PreferenceHelper;
import com.tool.applock.widget.Input;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 11 and 12 on both screens that offer them: SettingsActivity and AppLockSettingActivity. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {

    private static final Class<?>[] SCREENS = {SettingsActivity.class, AppLockSettingActivity.class};
    private Activity a;
    private View root;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @SuppressWarnings("unchecked")
    private void open(Class<?> screen, int index) {
        AppLockSettingsManager.getInstance().setPinPwd("1234");
        AppLockSettingsManager.getInstance().setPatternPwd("0124");
        AppLockSettingsManager.getInstance().setSecurityIndex(index);
        // The raw cast lets both activity classes go through one builder call.
        a = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
        root = a.getWindow().getDecorView();
    }

    private void icon(int id, int drawable) {
        assertEquals(drawable, shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId());
    }

    private void lockOn(boolean on) {
        assertEquals(on, PreferenceHelper.getBoolean("applocktag", true));
        // The assertion ties h6 to on and fg to off for the icon at dc.
        icon(R.id.dc, on ? R.drawable.h6 : R.drawable.fg);
    }

    @Test
    public void lockGoesOffOnlyAfterTheSecretAndOnAtOnce() {
        for (Class<?> screen : SCREENS) {
            open(screen, 1);
            a.findViewById(R.id.db).performClick();
            Input.pin(root, "9999");
            // A wrong PIN leaves dl shown and the lock still on.
            assertEquals(View.VISIBLE, a.findViewById(R.id.dl).getVisibility());
            lockOn(true);
            Input.pin(root, "1234");
            lockOn(false);
            // Turning the lock back on needs no secret.
            a.findViewById(R.id.db).performClick();
            lockOn(true);

            // The index changes while the screen is already open, so the check started by db must
            // read it at tap time to expect a pattern.
            AppLockSettingsManager.getInstance().setSecurityIndex(2);
            a.findViewById(R.id.db).performClick();
            Input.draw(root, "0125");
            lockOn(true);
            Input.draw(root, "0124");
            lockOn(false);
            assertEquals(View.GONE, a.findViewById(R.id.dl).getVisibility());
            // Leaves the lock on so the next screen in SCREENS starts from the same state.
            a.findViewById(R.id.db).performClick();
        }
    }

    @Test
    public void switchingTypeVerifiesThenSetsTheNewSecretTwice() {
        for (Class<?> screen : SCREENS) {
            open(screen, 1);
            a.findViewById(R.id.dg).performClick();
            Input.pin(root, "1234");
            Input.draw(root, "0258");
            Input.draw(root, "0258");
            assertEquals("0258", AppLockSettingsManager.getInstance().getPatternPwd());
            assertEquals(2, AppLockSettingsManager.getInstance().getSecurityIndex());
            icon(R.id.df, R.drawable.jp);
            icon(R.id.dh, R.drawable.jq);

            a.findViewById(R.id.de).performClick();
            // 0124 was the pattern open() stored, but 0258 replaced it above. So 0124 is rejected
            // and 0258 then passes.
            Input.draw(root, "0124");
            Input.draw(root, "0258");
            // The pair 5678 then 1111 mismatches and returns to prompt e5. The next 5678 is only a
            // first entry, so the PIN stays 1234 until it is confirmed.
            Input.pin(root, "56781111");
            assertEquals(a.getString(R.string.e5), ((TextView) a.findViewById(R.id.j7)).getText().toString());
            Input.pin(root, "5678");
            assertEquals("1234", AppLockSettingsManager.getInstance().getPinPwd());
            Input.pin(root, "5678");
            assertEquals("5678", AppLockSettingsManager.getInstance().getPinPwd());
            assertEquals(1, AppLockSettingsManager.getInstance().getSecurityIndex());
            icon(R.id.df, R.drawable.jq);
            icon(R.id.dh, R.drawable.jp);
            assertTrue(a.findViewById(R.id.dl).getVisibility() == View.GONE);
        }
    }

    @Test
    public void aTurnOffLeftUnverifiedDoesNotTurnALaterSwitchOff() {
        for (Class<?> screen : SCREENS) {
            open(screen, 1);
            a.findViewById(R.id.db).performClick();
            // Back leaves the turn-off check unverified. The type switch below verifies the PIN,
            // and that must not act on the abandoned turn-off.
            a.onBackPressed();
            open(screen, 1);
            a.findViewById(R.id.dg).performClick();
            Input.pin(root, "1234");
            lockOn(true);
            Input.draw(root, "0258");
            Input.draw(root, "0258");
            assertEquals(2, AppLockSettingsManager.getInstance().getSecurityIndex());
        }
    }
}
