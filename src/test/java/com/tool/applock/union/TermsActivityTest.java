/*
 * Robolectric tests of the three exclusive states of TermsActivity, which shows checks together:
 * web view fj, spinner fk and error panel ff. With a network, the activity loads URL behind the
 * spinner and reveals the page on onPageFinished. It ignores sub-frame errors and switches to the
 * panel on a main-frame error, and the ef view then closes the activity. Without a network it
 * shows the panel and loads nothing until connectivity returns and the fi retry runs.
 */
package com.tool.applock.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pro.app.lock.R;
import com.tool.applock.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class TermsActivityTest {
    /**
     * The page the activity is expected to load; it is also the URL that the proxied requests
     * report.
     */
    private static final String URL = "https://terms.example/policy";
    private TermsActivity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private void shows(int webView, int spinner, int panel) {
        assertEquals(webView, a.findViewById(R.id.fj).getVisibility());
        assertEquals(spinner, a.findViewById(R.id.fk).getVisibility());
        assertEquals(panel, a.findViewById(R.id.ff).getVisibility());
    }

    /**
     * A dynamic proxy answers isForMainFrame with mainFrame and every other method with the parsed
     * URL, so the error handler may call only that and getUrl; any method with another return type
     * would throw ClassCastException.
     */
    private static WebResourceRequest request(final boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class[]{WebResourceRequest.class},
                (p, m, x) -> m.getName().equals("isForMainFrame") ? mainFrame : Uri.parse(URL));
    }

    @Test
    public void connectedLoadsTheTermsUntilThePageFinishes() {
        a = Robolectric.buildActivity(TermsActivity.class).setup().get();
        WebView web = (WebView) a.findViewById(R.id.fj);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        shows(View.GONE, View.VISIBLE, View.GONE);
        // WebView loads nothing under Robolectric, so the test drives the callbacks of the
        // activity's own client directly.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, URL);
        shows(View.VISIBLE, View.GONE, View.GONE);
        // A null error is passed for a sub-frame request, so the handler must not read the error
        // before it checks isForMainFrame.
        client.onReceivedError(web, request(false), null);
        shows(View.VISIBLE, View.GONE, View.GONE);
        client.onReceivedError(web, request(true), new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        shows(View.GONE, View.GONE, View.VISIBLE);
        a.findViewById(R.id.ef).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void offlineShowsThePanelAndRetryChecksAgain() {
        ConnectivityManager cm = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the default connection can be restored before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(cm);
        // A null active network is how the activity sees being offline.
        net.setActiveNetworkInfo(null);
        a = Robolectric.buildActivity(TermsActivity.class).setup().get();
        WebView web = (WebView) a.findViewById(R.id.fj);
        shows(View.GONE, View.GONE, View.VISIBLE);
        assertNull(shadowOf(web).getLastLoadedUrl());
        net.setActiveNetworkInfo(online);
        a.findViewById(R.id.fi).performClick();
        shows(View.GONE, View.VISIBLE, View.GONE);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
    }
}
