/*
 * Covers SettingsActivity jobs. Four feature switches must persist across new activity instances,
 * and the update check runs against a local UpdateServer. The version, rate, terms, feedback and
 * back rows are also checked. The update test points the JVM's HTTP proxy at the local server so
 * the app's requests reach it. Started activities are read with next(), one intent per call, so
 * the calls must follow the order of the clicks.
 */
package com.tool.applock.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pro.app.lock.R;
import com.sun.net.httpserver.HttpServer;
import com.tool.applock.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private static final String MARKET = "market://details?id=com.pro.app.lock";
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // Only the update test sets server. Clearing the proxy keeps later tests from sending HTTP
        // to a stopped port.
        if (server != null) server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int icon(SettingsActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void featureSwitchesFlipPersistAndRedraw() {
        int[] ids = {R.id.f0, R.id.f2, R.id.f4, R.id.f6};
        SettingsActivity a = settings();
        for (int id : ids) {
            // The switch's parent row must be shown, not only the switch.
            assertEquals(View.VISIBLE, ((View) a.findViewById(id).getParent()).getVisibility());
            assertEquals(R.drawable.fg, icon(a, id));
            a.findViewById(id).performClick();
            assertEquals(R.drawable.h6, icon(a, id));
        }
        // A fresh activity must show h6 for each, proving the flipped values were stored and not
        // just drawn.
        SettingsActivity b = settings();
        for (int id : ids) {
            assertEquals(R.drawable.h6, icon(b, id));
            b.findViewById(id).performClick();
            assertEquals(R.drawable.fg, icon(b, id));
        }
        SettingsActivity c = settings();
        for (int id : ids) assertEquals(R.drawable.fg, icon(c, id));
    }

    /** Taps f_, waits for the background check and returns the toast it left (null if none). */
    private static String check(View row) throws Exception {
        ShadowToast.reset();
        row.performClick();
        // The row stays disabled while the check runs. Up to 1000 polls at 10 ms give it about 10
        // s, with the looper run each time so the result can post back.
        for (int i = 0; i < 1000 && !row.isEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A row still disabled here means the check never finished.
        assertTrue(row.isEnabled());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checkForUpdatesAgainstTheUpdateServer() throws Exception {
        Map<String, Integer> codes = new HashMap<>();
        // Port 0 lets the system pick a free port, which is read back for the proxy setting; codes
        // maps each package to the version code served.
        server = UpdateServer.start(0, codes);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        SettingsActivity a = settings();
        View row = a.findViewById(R.id.f_);
        String df = a.getString(R.string.df);
        assertEquals(df, check(row)); // unknown pack: ret 404
        codes.put("com.pro.app.lock", 12); // the manifest's versionCode
        // A version code equal to the installed one gives gd.
        assertEquals(a.getString(R.string.gd), check(row));
        codes.put("com.pro.app.lock", 13);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(cm);
        // With no active network the check ends in df.
        net.setActiveNetworkInfo(null);
        assertEquals(df, check(row));
        net.setActiveNetworkInfo(online);
        // 13 is newer than 12, so no toast appears and the market page opens instead.
        assertNull(check(row));
        assertEquals(MARKET, next().getDataString());
        assertNull(next()); // the offline tap sent no request
        server.removeContext("/apps/update");
        // The replacement handler sends an HTML body, checking that an unparsable reply also ends
        // in df.
        server.createContext("/apps/update", e -> {
            e.sendResponseHeaders(200, 0);
            e.getResponseBody().write("<html>".getBytes());
            e.close();
        });
        assertEquals(df, check(row));
    }

    @Test
    public void versionRateTermsFeedbackAndBack() {
        SettingsActivity a = settings();
        assertEquals("Version 2.1", ((TextView) a.findViewById(R.id.fb)).getText().toString());
        a.findViewById(R.id.ev).performClick();
        Intent market = next();
        assertEquals(MARKET, market.getDataString());
        // The market intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        a.findViewById(R.id.fc).performClick();
        assertEquals(TermsActivity.class.getName(), next().getComponent().getClassName());
        a.findViewById(R.id.fd).performClick();
        Intent feedback = next();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // Building FeedbackActivity from the captured intent shows that it hands off a mailto
        // intent and finishes at once.
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + f.getString(R.string.gk), mail.getDataString());
        assertTrue(f.isFinishing());
        a.findViewById(R.id.ef).performClick();
        assertTrue(a.isFinishing());
    }
}
