// Stand-in for the ad SDK's native ad view builder (the SDK is not served by any registry): the
// host gives a layout (or a ready view) and the ids of its parts.
package com.lorratec.ad.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AdNativeViewBuilder {

    private int mLayoutId;
    private View mView;
    int mTitleId;
    int mBodyId;
    int mCallToActionId;
    int mStoreId;
    int mPriceId;
    int mIconId;
    int mImageId;
    int mStarRatingId;

    public AdNativeViewBuilder layout(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public AdNativeViewBuilder view(View view) {
        mView = view;
        return this;
    }

    public AdNativeViewBuilder title(int id) {
        mTitleId = id;
        return this;
    }

    public AdNativeViewBuilder body(int id) {
        mBodyId = id;
        return this;
    }

    public AdNativeViewBuilder callToAction(int id) {
        mCallToActionId = id;
        return this;
    }

    public AdNativeViewBuilder store(int id) {
        mStoreId = id;
        return this;
    }

    public AdNativeViewBuilder price(int id) {
        mPriceId = id;
        return this;
    }

    public AdNativeViewBuilder icon(int id) {
        mIconId = id;
        return this;
    }

    public AdNativeViewBuilder image(int id) {
        mImageId = id;
        return this;
    }

    public AdNativeViewBuilder starRating(int id) {
        mStarRatingId = id;
        return this;
    }

    /** Inflates the layout into vg's layout params, not attached; the host adds the view. */
    public AdNativeView build(ViewGroup vg) {
        View view = mView != null ? mView
                : LayoutInflater.from(vg.getContext()).inflate(mLayoutId, vg, false);
        return new AdNativeView(view, this);
    }
}
