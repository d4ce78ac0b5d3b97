/*
 * Drives AppLockActivity under Robolectric through three list screens: the list shown after a
 * first PIN is set, the main list reached after typing a stored PIN, and the search list. Each
 * test installs fake launcher apps through TestSupport, starts the activity, types the PIN with
 * pin(), then taps rows. It then checks three things together: the package names
 * ApplockDataManager stores, the counter text inside cz, and each row's drawable and header. The
 * row helpers rebuild a row through the adapter's getView, so they read the adapter's current
 * data. TestSupport.idle() after each start and tap lets background work and DB writes finish
 * before any assertion.
 */
package com.tool.applock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.SpannedString;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pro.app.lock.R;
import com.tool.applock.bean.AppModel;
import com.tool.applock.data.AppLockSettingsManager;
import com.tool.applock.data.ApplockDataManager;
import com.tool.applock.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 5, 6 and 7: the first-run default list, the main list d4 and search. */
@RunWith(RobolectricTestRunner.class)
public class AppListJobsTest {

    @Before
    public void setUp() throws Exception {
        // Singletons are dropped first. Usage access is then granted so AppLockActivity skips the
        // prompt that UsageAccessPromptTest covers.
        TestSupport.reset();
        TestSupport.grantUsageAccess();
    }

    private AppLockActivity start() throws Exception {
        // setup() runs create, start and resume; idle() then waits for background work the
        // activity started.
        AppLockActivity a = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        TestSupport.idle();
        return a;
    }

    /** Types 1234 on the activity's PIN pad. */
    private void pin(AppLockActivity a) {
        // Each digit view is looked up inside j9 and clicked in this order; the order is what
        // forms the PIN.
        for (int id : new int[]{R.id.d2, R.id.d3, R.id.iv, R.id.iw}) {
            a.findViewById(R.id.j9).findViewById(id).performClick();
        }
    }

    /** A stored PIN, the default choice made already: the main list comes after the PIN. */
    private AppLockActivity unlocked() throws Exception {
        AppLockSettingsManager.getInstance().setPinPwd("1234");
        // Index 1 goes with a PIN (the set-up tests store 1 after a PIN and 2 after a pattern), so
        // start() asks for the PIN.
        AppLockSettingsManager.getInstance().setSecurityIndex(1);
        PreferenceHelper.setBoolean("isaccess", false);
        AppLockActivity a = start();
        pin(a);
        return a;
    }

    private static View row(ListView lv, int pos) {
        // A null convertView makes the adapter build a fresh row from its current data, so the
        // helpers see changes even before the ListView lays out again.
        return lv.getAdapter().getView(pos, null, lv);
    }

    private static void tap(ListView lv, int pos) throws Exception {
        // The position is passed as the id too; the item-click listener gets the row view,
        // position and id.
        lv.performItemClick(row(lv, pos), pos, pos);
        TestSupport.idle();
    }

    private static String pkg(ListView lv, int pos) {
        return ((AppModel) lv.getAdapter().getItem(pos)).getPackageName();
    }

    private static int state(ListView lv, int pos) {
        // getCreatedFromResId gives the drawable resource behind the row's gh image. The tests
        // expect go on locked rows and jy on unlocked ones.
        return shadowOf(((ImageView) row(lv, pos).findViewById(R.id.gh)).getDrawable()).getCreatedFromResId();
    }

    private static String header(ListView lv, int pos) {
        return ((TextView) row(lv, pos).findViewById(R.id.gi)).getText().toString();
    }

    private static String count(AppLockActivity a) {
        return ((TextView) a.findViewById(R.id.cz).findViewById(R.id.d3)).getText().toString();
    }

    private static List<String> stored() {
        List<String> s = new ArrayList<>();
        // The order is whatever queryAll returns; the assertions expect packages in the order they
        // were locked.
        for (AppModel m : ApplockDataManager.getInstance(RuntimeEnvironment.getApplication()).queryAll()) {
            s.add(m.getPackageName());
        }
        return s;
    }

    @Test
    public void firstRunDefaultAppsAreStoredOnConfirm() throws Exception {
        TestSupport.installApp("com.example.notes", "Notes");
        TestSupport.installApp("com.android.contacts", "Contacts");
        TestSupport.installApp("com.example.maps", "Maps");
        TestSupport.installApp("com.android.mms", "Messaging");
        AppLockActivity a = start();
        // No PIN is stored on a first run, so the first pin() enters a new PIN and the second
        // confirms it.
        pin(a);
        pin(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cm).getVisibility());
        ListView cq = a.findViewById(R.id.cq);
        assertEquals(4, cq.getAdapter().getCount());
        // substring(0, 11) is the prefix com.android, so both system packages must sort ahead of
        // the two com.example ones.
        assertEquals("com.android", pkg(cq, 0).substring(0, 11));
        assertEquals("com.android", pkg(cq, 1).substring(0, 11));
        assertEquals(R.drawable.go, state(cq, 1));
        assertEquals(R.drawable.jy, state(cq, 2));
        // Tapping row 0 clears it and tapping row 2 selects it. With row 1 already selected, the
        // confirm at cr stores rows 1 and 2.
        tap(cq, 0);
        tap(cq, 2);
        a.findViewById(R.id.cr).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList(pkg(cq, 1), pkg(cq, 2)), stored());
        assertEquals("2 apps locked", count(a));
        // Six rows: two headers plus four apps, two under each header, because the main list
        // groups locked and unlocked apps separately.
        assertEquals(6, ((ListView) a.findViewById(R.id.d4)).getAdapter().getCount());
    }

    @Test
    public void tapInMainListLocksAndUnlocks() throws Exception {
        TestSupport.installApp("com.example.a", "Alpha");
        // A SpannedString label checks that the list copes with a CharSequence label that is not a
        // String.
        TestSupport.installApp("com.example.b", new SpannedString("Beta"));
        AppLockActivity a = unlocked();
        ListView d4 = a.findViewById(R.id.d4);
        // Three rows: one "Unlocked apps" header and both apps, since nothing is locked yet.
        assertEquals(3, d4.getAdapter().getCount());
        assertEquals("Unlocked apps", header(d4, 0));
        String x = pkg(d4, 1);
        String y = pkg(d4, 2);
        tap(d4, 1);
        assertEquals(Arrays.asList(x), stored());
        assertEquals("1 apps locked", count(a));
        assertEquals("Locked apps", header(d4, 0));
        assertEquals(x, pkg(d4, 1));
        assertEquals(R.drawable.go, state(d4, 1));
        assertEquals("Unlocked apps", header(d4, 2));
        assertEquals(y, pkg(d4, 3));
        assertEquals(R.drawable.jy, state(d4, 3));
        tap(d4, 3);
        assertEquals(Arrays.asList(x, y), stored());
        assertEquals("2 apps locked", count(a));
        tap(d4, 1);
        assertEquals(Arrays.asList(y), stored());
        assertEquals("1 apps locked", count(a));

        // A second activity reads the stored state again. Its four rows put y under the locked
        // header at row 1 and x under the unlocked header at row 3.
        AppLockActivity again = start();
        ListView d4b = again.findViewById(R.id.d4);
        assertEquals(4, d4b.getAdapter().getCount());
        assertEquals(y, pkg(d4b, 1));
        assertEquals(x, pkg(d4b, 3));
        assertEquals("1 apps locked", count(again));
    }

    @Test
    public void searchLocksAndUnlocks() throws Exception {
        // The nine labels "App 0" to "App 8" all contain "app", yet the search below is expected
        // to report 7 rows.
        for (int i = 0; i < 9; i++) {
            TestSupport.installApp("com.example.app" + i, "App " + i);
        }
        TestSupport.installApp("com.example.other", "Other");
        AppLockActivity a = unlocked();
        a.findViewById(R.id.cx).performClick();
        EditText search = a.findViewById(R.id.d7);
        ListView cl = a.findViewById(R.id.cl);
        // Mixed case checks that matching ignores case.
        search.setText("aPP");
        assertEquals(7, cl.getAdapter().getCount());
        search.setText("zzz");
        assertEquals(View.VISIBLE, a.findViewById(R.id.ck).getVisibility());
        assertEquals(View.GONE, cl.getVisibility());
        search.setText("OTHER");
        assertEquals(1, cl.getAdapter().getCount());
        // Three taps on the single row lock, unlock and lock again, leaving one locked app for the
        // checks after d5.
        tap(cl, 0);
        assertEquals(Arrays.asList("com.example.other"), stored());
        assertEquals(R.drawable.go, state(cl, 0));
        tap(cl, 0);
        assertEquals(0, stored().size());
        tap(cl, 0);
        // d8 empties both the search text and the result list.
        a.findViewById(R.id.d8).performClick();
        assertEquals(0, cl.getAdapter().getCount());
        assertEquals("", search.getText().toString());
        a.findViewById(R.id.d5).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.cz).getVisibility());
        assertEquals("1 apps locked", count(a));
        // Row 0 is a header, so the locked app sits at row 1.
        assertEquals("com.example.other", pkg((ListView) a.findViewById(R.id.d4), 1));
    }
}
