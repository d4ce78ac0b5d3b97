// Stand-in for the ad SDK's native ad base class (the SDK is not served by any registry).
package com.lorratec.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.ad.protocol.Unit;
import com.lorratec.ad.view.AdNativeViewBuilder;

import java.util.Map;

public abstract class AdNative {

    protected static final Handler sHandler = new Handler(Looper.getMainLooper());

    protected Unit mUnit;

    public abstract void load(Context context, Map<String, Object> params,
                              AdListener<AdNative> listener);

    public abstract void destroy();

    public abstract View bind(Context context, AdNativeViewBuilder vb, ViewGroup vg);
}
