/*
 * Robolectric tests of the custom native ad. Each listener callback is recorded by name in events
 * so the tests can assert their order. The first test walks through load, then loaded on the next
 * main-loop idle, then bind after the views are filled, then shown once the root is attached to an
 * activity. Clicking the root then starts a view intent for the unit's link and records clicked.
 * The second test shows that load without a unit reports failure code 2 with its message, right
 * after load.
 */
package com.lorratec.ad.custom;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdNative;
import com.lorratec.ad.protocol.Unit;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.view.AdNativeViewBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdNativeCustomTest {

    private final List<String> events = new ArrayList<>();
    private final AdListener<AdNative> listener = new AdListener<AdNative>() {
        public void onLoad(AdNative ad) { events.add("load"); }
        public void onLoaded(AdNative ad) { events.add("loaded"); }
        // A failure entry joins code and message, so code 2 with "ad is empty" is recorded as "2ad
        // is empty".
        public void onFailed(AdNative ad, int code, String msg, Object extra) { events.add(code + msg); }
        public void onClicked(AdNative ad) { events.add("clicked"); }
        public void onBind(AdNative ad) { events.add("bind"); }
        public void onShown(AdNative ad) { events.add("shown"); }
    };
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The tests expect loaded, bind and shown to appear in events only after this runs the main
     * looper's queued tasks.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadBindShowAndClick() {
        ImageLoader il = ImageLoader.getInstance();
        // The image loader is a process-wide singleton that another test may already have set up,
        // so init is called only when it is not yet set up.
        if (!il.isInited()) il.init(ImageLoaderConfiguration.createDefault(app));
        Map<String, Object> params = new HashMap<>();
        params.put(AdUtil.KEY_UNIT, new Unit("Title", "Text", "https://example.com/app", "Open",
                "file:///none/icon.png", "file:///none/image.png"));
        AdNativeCustom ad = new AdNativeCustom();
        ad.load(app, params, listener);
        // load records load at once, but loaded only after the main looper runs.
        assertEquals(asList("load"), events);
        idle();
        assertEquals(asList("load", "loaded"), events);

        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(a);
        View[] v = {new TextView(a), new TextView(a), new TextView(a), new ImageView(a), new ImageView(a)};
        for (int i = 0; i < v.length; i++) {
            // Ids 1 to 5 match the title, body, call-to-action, icon and image ids given to the
            // builder below.
            v[i].setId(i + 1);
            root.addView(v[i]);
        }
        assertSame(root, ad.bind(app, new AdNativeViewBuilder().view(root)
                .title(1).body(2).callToAction(3).icon(4).image(5), null));
        assertEquals("Title", ((TextView) v[0]).getText().toString());
        assertEquals("Text", ((TextView) v[1]).getText().toString());
        assertEquals("Open", ((TextView) v[2]).getText().toString());
        // The loader's key for the view may carry more than the URI, so only its start is
        // compared.
        assertTrue(il.getLoadingUriForView((ImageView) v[3]).startsWith("file:///none/icon.png"));
        assertTrue(il.getLoadingUriForView((ImageView) v[4]).startsWith("file:///none/image.png"));
        idle();
        assertEquals(asList("load", "loaded", "bind"), events);
        a.setContentView(root);
        idle();
        assertEquals(asList("load", "loaded", "bind", "shown"), events);

        root.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/app", intent.getDataString());
        // The test requires FLAG_ACTIVITY_NEW_TASK on the started intent, since the ad was bound
        // with the application context rather than an activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(asList("load", "loaded", "bind", "shown", "clicked"), events);
    }

    @Test
    public void loadWithoutUnitFails() {
        new AdNativeCustom().load(app, new HashMap<String, Object>(), listener);
        idle();
        assertEquals(asList("load", "2ad is empty"), events);
    }
}
