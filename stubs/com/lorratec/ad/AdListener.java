// Stand-in for the ad SDK's ad listener (the SDK is not served by any registry).
package com.lorratec.ad;

public interface AdListener<T> {

    void onLoad(T ad);

    void onLoaded(T ad);

    void onFailed(T ad, int code, String msg, Object extra);

    void onClicked(T ad);

    void onBind(T ad);

    void onShown(T ad);
}
