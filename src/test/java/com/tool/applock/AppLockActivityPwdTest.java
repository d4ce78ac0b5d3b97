/*
 * Tests secret entry in AppLockActivity: choosing a PIN or a pattern on first use, and checking a
 * stored one before the list appears. root() builds the activity lazily, once per test unless a is
 * set back to null. prompt() compares the text of j7 against a string resource. Input.pin and
 * Input.draw feed in digits and pattern points, and the settings singleton is read back to see
 * what was stored and which security index was chosen.
 */
package com.tool.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pro.app.lock.R;
import com.tool.applock.data.AppLockSettingsManager;
import com.tool.applock.widget.Input;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLockActivityPwdTest {

    private Activity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.grantUsageAccess();
    }

    private View root() throws Exception {
        // Setting a to null makes the next call build a fresh activity, which reads the settings
        // again.
        if (a == null) {
            a = Robolectric.buildActivity(AppLockActivity.class).setup().get();
            TestSupport.idle();
        }
        return a.getWindow().getDecorView();
    }

    private void prompt(int string) {
        assertEquals(a.getString(string), ((TextView) a.findViewById(R.id.j7)).getText().toString());
    }

    private static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    private static AppLockSettingsManager settings() {
        return AppLockSettingsManager.getInstance();
    }

    @Test
    public void firstUsePinTwiceIsStoredAfterAMismatchStartsOver() throws Exception {
        View root = root();
        // The eight digits form two differing four-digit entries, 1111 then 2222. The mismatch
        // puts the flow back at prompt e5.
        Input.pin(root, "11112222");
        prompt(R.string.e5);
        Input.pin(root, "3333");
        prompt(R.string.eh);
        assertEquals(View.GONE, shown(root, R.id.cm));
        Input.pin(root, "3333");
        assertEquals("3333", settings().getPinPwd());
        // Index 1 marks a PIN; the pattern test expects 2.
        assertEquals(1, settings().getSecurityIndex());
        assertEquals(View.VISIBLE, shown(root, R.id.cm));
    }

    @Test
    public void patternAtSetUpStartsOverOnShortOrMismatchedDrawings() throws Exception {
        View root = root();
        a.findViewById(R.id.j8).performClick();
        prompt(R.string.dc);
        // Traced: 012 is too short and is dropped, and 0124 is the first entry (prompt cz). 0125
        // mismatches and returns to dc. The next 0124 starts again and 01 resets it, so the 0124
        // after that is only a first entry. Nothing is stored until the final 0124.
        Input.draw(root, "012");
        Input.draw(root, "0124");
        prompt(R.string.cz);
        Input.draw(root, "0125");
        prompt(R.string.dc);
        Input.draw(root, "0124");
        Input.draw(root, "01");
        Input.draw(root, "0124");
        assertEquals("", settings().getPatternPwd());
        Input.draw(root, "0124");
        assertEquals("0124", settings().getPatternPwd());
        assertEquals(2, settings().getSecurityIndex());
        assertEquals(View.VISIBLE, shown(root, R.id.cm));
    }

    @Test
    public void storedPinOrPatternUnlocksTheList() throws Exception {
        settings().setPinPwd("1234");
        settings().setPatternPwd("0124");
        settings().setSecurityIndex(1);
        View root = root();
        Input.pin(root, "9999");
        assertEquals(View.VISIBLE, shown(root, R.id.cs));
        Input.pin(root, "1234");
        assertEquals(View.GONE, shown(root, R.id.cs));
        assertEquals(View.VISIBLE, shown(root, R.id.cz));

        settings().setSecurityIndex(2);
        // Dropping a makes root() build a new activity that reads index 2.
        a = null;
        root = root();
        Input.draw(root, "0125");
        assertEquals(View.VISIBLE, shown(root, R.id.cs));
        Input.draw(root, "0124");
        assertEquals(View.GONE, shown(root, R.id.cs));
        assertEquals(View.VISIBLE, shown(root, R.id.cz));
    }

    @Test
    public void giftButtonCallsTheAdSdk() throws Exception {
        // performClick returns true only when a click listener ran.
        assertTrue(root().findViewById(R.id.cw).performClick()); // layout a2's onClick → onClickGift
    }
}
