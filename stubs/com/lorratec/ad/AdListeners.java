// Stand-in for the ad SDK's listener wrapper (the SDK is not served by any registry): logs each
// report and passes it on; only the first load result passes the TimeoutHelper.
package com.lorratec.ad;

import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.TimeoutHelper;

public class AdListeners<T> implements AdListener<T> {

    private final TimeoutHelper mTimeoutHelper;
    private final AdLogger mLogger;
    private final AdListener<T> mListener;

    public AdListeners(TimeoutHelper timeoutHelper, AdLogger logger, AdListener<T> listener) {
        mTimeoutHelper = timeoutHelper;
        mLogger = logger;
        mListener = listener;
    }

    @Override
    public void onLoad(T ad) {
        mLogger.log("onLoad", ad);
        mListener.onLoad(ad);
    }

    @Override
    public void onLoaded(T ad) {
        if (mTimeoutHelper.finish()) {
            mLogger.log("onLoaded", ad);
            mListener.onLoaded(ad);
        }
    }

    @Override
    public void onFailed(T ad, int code, String msg, Object extra) {
        if (mTimeoutHelper.finish()) {
            mLogger.log("onFailed " + code + " " + msg, ad);
            mListener.onFailed(ad, code, msg, extra);
        }
    }

    @Override
    public void onClicked(T ad) {
        mLogger.log("onClicked", ad);
        mListener.onClicked(ad);
    }

    @Override
    public void onBind(T ad) {
        mLogger.log("onBind", ad);
        mListener.onBind(ad);
    }

    @Override
    public void onShown(T ad) {
        mLogger.log("onShown", ad);
        mListener.onShown(ad);
    }
}
