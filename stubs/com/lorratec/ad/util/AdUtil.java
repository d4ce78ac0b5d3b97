// Stand-in for the ad SDK's helpers (the SDK is not served by any registry): reads the load
// params and posts the reports to the handler.
package com.lorratec.ad.util;

import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdNative;
import com.lorratec.ad.protocol.Unit;

import java.util.Map;

import org.slf4j.Logger;

public class AdUtil {

    public static final String KEY_UNIT = "unit";
    public static final String KEY_LOGGER = "logger";
    public static final String KEY_DESTROY_ON_DETACH = "destroy_on_detach";

    public static Unit getUnit(Map<String, Object> params) {
        return (Unit) params.get(KEY_UNIT);
    }

    public static AdLogger getLogger(Map<String, Object> params) {
        AdLogger logger = (AdLogger) params.get(KEY_LOGGER);
        return logger != null ? logger : new AdLogger();
    }

    public static boolean getDestroyOnDetach(Map<String, Object> params) {
        Boolean destroy = (Boolean) params.get(KEY_DESTROY_ON_DETACH);
        return destroy == null || destroy;
    }

    public static <T> void postOnLoaded(Handler handler, final AdListener<T> listener,
                                        final T ad) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoaded(ad);
            }
        });
    }

    public static <T> void postOnFailed(Handler handler, final AdListener<T> listener, final T ad,
                                        final int code, final String msg, final Object extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(ad, code, msg, extra);
            }
        });
    }

    public static <T> void postOnBind(Handler handler, final AdListener<T> listener, final T ad) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBind(ad);
            }
        });
    }

    /** Reports shown the first time the view is in a window; destroys the ad when it leaves. */
    public static void bindOnShown(final Logger log, final Handler handler, View view,
                                   final AdNative ad, final AdListener<AdNative> listener,
                                   final boolean destroyOnDetach) {
        View.OnAttachStateChangeListener l = new View.OnAttachStateChangeListener() {
            private boolean mShown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!mShown) {
                    mShown = true;
                    log.debug("onShown");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onShown(ad);
                        }
                    });
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (destroyOnDetach) {
                    v.removeOnAttachStateChangeListener(this);
                    ad.destroy();
                }
            }
        };
        view.addOnAttachStateChangeListener(l);
        if (ViewCompat.isAttachedToWindow(view)) {
            l.onViewAttachedToWindow(view);
        }
    }
}
