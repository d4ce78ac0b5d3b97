/*
 * Robolectric tests of the consent screen StartActivity and of where it leads. The open helper
 * ticks or clears checkbox cc, clicks cd, and returns the intent that the now finishing screen
 * started. Agreeing is expected to switch on the three ScreenLock features and call-end, start
 * ApplockService, and open AppLockActivity. A second launch in the same test then goes through
 * InitActivity instead. Declining is expected to leave every switch off, and the cg view opens
 * TermsActivity.
 */
package com.tool.applock.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.lorratec.callend.init.CallEndSdk;
import com.lorratec.lock.init.ScreenLock;
import com.pro.app.lock.R;
import com.tool.applock.AppLockActivity;
import com.tool.applock.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Returns the next started intent, which Robolectric gives as null when the click started
     * none; the isFinishing check requires that the click also closes the screen.
     */
    private Intent open(boolean agree) {
        // setup() runs create, start and resume, so the activity is resumed before the click.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((CheckBox) start.findViewById(R.id.cc)).setChecked(agree);
        start.findViewById(R.id.cd).performClick();
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void agreeTurnsFeaturesOnAndOpensTheLock() {
        Intent next = open(true);
        assertEquals(AppLockActivity.class.getName(), next.getComponent().getClassName());
        ScreenLock lock = ScreenLock.getInstance();
        assertTrue(lock.getIsUsingClean() && lock.getIsUsingLock() && lock.getIsUsingWifiCheck());
        assertTrue(CallEndSdk.getInstance().getIsUsingCallEnd());
        // the service is started by the app itself
        assertEquals("com.tool.applock.ApplockService", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                .getComponent().getClassName());

        // a later launch passes through InitActivity to the lock
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The consent stored by the first pass is expected to make this new instance forward at
        // once, with no click.
        Intent init = shadowOf(again).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), init.getComponent().getClassName());
        // Built from the forwarded intent so that any extras it carries reach InitActivity.
        InitActivity initActivity = Robolectric.buildActivity(InitActivity.class, init).setup().get();
        assertEquals(AppLockActivity.class.getName(),
                shadowOf(initActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(initActivity.isFinishing());
    }

    @Test
    public void uncheckedTurnsFeaturesOffAndPrivacyOpensTerms() {
        // Only the side effects on the switches matter here; the returned intent is not checked.
        open(false);
        ScreenLock lock = ScreenLock.getInstance();
        assertFalse(lock.getIsUsingClean() || lock.getIsUsingLock() || lock.getIsUsingWifiCheck());
        assertFalse(CallEndSdk.getInstance().getIsUsingCallEnd());

        // create() alone is enough for the click listener on cg; this instance is never started or
        // resumed.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).create().get();
        start.findViewById(R.id.cg).performClick();
        assertEquals(TermsActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
